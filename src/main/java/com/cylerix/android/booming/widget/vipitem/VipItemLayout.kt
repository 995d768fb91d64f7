/*
 * Builds a vertical column with one VipItemView per product, each tagged with its Product, and
 * keeps a single child selected. setData must run first, because it sets the products, the
 * listener and tabCount that the other methods use. A tap reaches onClick, which reports the
 * product to the listener and then moves the selection. setCurrentTab moves the selection by index
 * without notifying the listener. getLeftTime returns the first non-zero time found among the
 * children.
 */
package com.cylerix.android.booming.widget.vipitem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.model.Product

class VipItemLayout constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs), View.OnClickListener {
    private  var products: ArrayList<Product>? = null
    private  var selectedView: VipItemView? = null
    private var listener: OnProductSelectedListener? = null
    /**
     * Equals the number of children added by setData, so it bounds the valid indexes in
     * setCurrentTab.
     */
    private var tabCount : Int = 0
    init {
        orientation = VERTICAL
    }

    fun getData(): ArrayList<Product>? {
        return products
    }

    fun setData(products: ArrayList<Product>, discount: Float, isDiscount: Boolean, listener: OnProductSelectedListener?) {
        this.products = products
        this.listener = listener
        // Clears the views from any earlier call so each product appears only once.
        removeAllViews()
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        tabCount = products.size
        if (products.size > 0) {
            for (i in products.indices) {
                val v = VipItemView(context)
                v.tag = products[i]
                v.bindProduct(products[i], discount, isDiscount)
                v.setOnClickListener(this)
                addView(v, params)
            }
        }
    }

    fun getLeftTime(): Long {
        val count = childCount
        for (i in 0 until count) {
            val view = getChildAt(i) as VipItemView
            // Children are checked in order, so with times 0, 500 and 900 this returns 500; if
            // every child reports zero, the method returns 0.
            if (view.getLeftTime() != 0L) {
                LogUtils.logDebug("VipItemLayout left time ${view.getLeftTime()}")
                return view.getLeftTime()
            }
        }
        return 0L
    }

    override fun onClick(v: View) {
        listener?.onProductSelected(v.tag as Product)
        updateSelection(v, v.tag as Product)

    }

    fun setCurrentTab(i: Int){
        // With three products, indexes 0 to 2 are accepted, while 3 or -1 return with no change.
        if (i<0 || tabCount<=i) return
        val view = getChildAt(i) as VipItemView
        if (selectedView != view) {
            view.setSelect(true)
            selectedView?.setSelect(false)
            selectedView = view
        }
    }

    private fun updateSelection(v: View, tag: Product) {
        val view = v as VipItemView
        if (selectedView != view) {
            view.setSelect(true)
            if (selectedView != null) {
                selectedView!!.setSelect(false)
            }
            selectedView = view
        }
    }

    interface OnProductSelectedListener {
        fun onProductSelected(product: Product)
    }
}
