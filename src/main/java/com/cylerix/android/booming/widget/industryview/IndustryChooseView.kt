/*
 * Selectable industry cell that inflates its own layout into itself; setSelect switches the
 * background drawable, the text color and the check view's selected state together, so the three
 * agree after each call.
 */
package com.cylerix.android.booming.widget.industryview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.cylerix.android.booming.R
import kotlinx.android.synthetic.main.view_industry_choose.view.*

class IndustryChooseView @JvmOverloads constructor(var mContext: Context?, attrs: AttributeSet? = null) : RelativeLayout(mContext, attrs) {

    init {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_industry_choose, this)
    }

    // The views are reached through synthetic accessors, which work because init has already
    // inflated the layout.
    fun setSelect(isSelect: Boolean){
        if(isSelect){
            layout_father.setBackgroundResource(R.drawable.radius_c5_12)
            tv_name.setTextColor(ContextCompat.getColor(context,R.color.t8))
        }else{
            layout_father.setBackgroundResource(R.drawable.radius_c2_12)
            tv_name.setTextColor(ContextCompat.getColor(context,R.color.t1))
        }
        cb11_1.isSelected = (isSelect)
    }

}
