/*
 * Stacks one full-width VipPayFuncView per item in a vertical column and tags each view with its
 * item.
 */
package com.cylerix.android.booming.widget.vipitem

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class VipPayFuncListLayout constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }



    fun setItems(items: ArrayList<VipPayFuncItem>) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // An empty list adds nothing, and new rows are added after any children already present.
        if (!items.isNullOrEmpty()) {
            for (i in 0 until items.size) {
                val v = VipPayFuncView(getContext())
                v.tag = items[i]
                v.bind(items[i])
                addView(v, params)
            }
        }
    }
}
