/*
 * Inflates the pay detail row layout into this ConstraintLayout and fills its icon, title and
 * content views from one VipPayFuncItem.
 */
package com.cylerix.android.booming.widget.vipitem

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cylerix.android.booming.R

class VipPayFuncView constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pay_detail_item, this)
    }

    fun bind(item: VipPayFuncItem) {
        findViewById<ImageView>(R.id.icon).setImageResource(item.iconRes)
        // titleId is looked up as a string resource ID, while contentId is set as literal text, so
        // the two fields are handled differently.
        findViewById<TextView>(R.id.tv_title).setText(item.titleId)
        findViewById<TextView>(R.id.tv_content).setText(item.contentId)
    }
}
