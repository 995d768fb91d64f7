/*
 * Single tab pill that shows a TemplateTabItem's name, an optional start icon and a selected or
 * unselected background.
 */
package com.cylerix.android.booming.widget.templatetab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.cylerix.android.base.utils.DrawableUtils
import com.cylerix.android.booming.R
import kotlinx.android.synthetic.main.view_template_tab.view.*

class TemplateTabView @JvmOverloads constructor(
        var mContext: Context?,
        attrs: AttributeSet? = null
) : RelativeLayout(mContext, attrs) {

    init {
        //加载布局
        LayoutInflater.from(mContext).inflate(R.layout.view_template_tab, this)
    }

    fun bind(item: TemplateTabItem) {
        tv_name.text = item.name
        // -1 matches TemplateTabItem's default imgResId and means no icon; otherwise the drawable
        // goes in the start slot, so it sits on the right in RTL layouts.
        if (item.imgResId != -1) {
            val leftDrawable = DrawableUtils.getDrawable(context, item.imgResId)
            tv_name.setCompoundDrawablesRelative(leftDrawable, null, null, null)
        }
        // bind sets only the background from item.select; the text color changes only through
        // setSelect.
        layout_father.setBackgroundResource(if (item.select) R.drawable.radius_tab_dark_20 else R.drawable.radius_c2_20)
    }

    fun setSelect(select: Boolean) {
        tv_name.setTextColor(resources.getColor(if (select) R.color.white else R.color.t1))
        layout_father.setBackgroundResource(if (select) R.drawable.radius_tab_dark_20 else R.drawable.radius_c2_20)
    }
}
