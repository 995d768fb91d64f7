/*
 * Inflates the discount badge layout into this RelativeLayout so callers can set the text of its
 * save-percent label.
 */
package com.cylerix.android.booming.widget.vipitem

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.cylerix.android.booming.R

class DiscountBagView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_vip_discount_bag, this)
    }

    /**
     * The string is shown exactly as passed, so any percent sign or formatting must already be in
     * it.
     */
    fun setPercent(save: String) {
        findViewById<TextView>(R.id.tv_save_percent).text = save
    }
}
