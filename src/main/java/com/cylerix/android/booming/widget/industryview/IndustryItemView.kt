/*
 * Industry label that inflates its layout into itself and shows a tag's name through bindTag;
 * TagLayout keeps the SaveTag on the view's tag.
 */
package com.cylerix.android.booming.widget.industryview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.SaveTag
import kotlinx.android.synthetic.main.view_industry_item.view.*

class IndustryItemView @JvmOverloads constructor(var mContext: Context?, attrs: AttributeSet? = null) : RelativeLayout(mContext, attrs) {
    init {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_industry_item, this)
    }

    fun bindTag(tag: SaveTag){
        tv_industry.text = tag.name
    }

}
