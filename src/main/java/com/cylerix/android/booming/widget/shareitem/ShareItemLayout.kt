/*
 * Stacks one ShareItemView per ShareItem vertically and forwards row clicks to a single listener.
 * Each row carries its ShareItem as its view tag, which is how onClick recovers the item without
 * keeping a separate list.
 */
package com.cylerix.android.booming.widget.shareitem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class ShareItemLayout constructor(context: Context?, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet), View.OnClickListener {

    private var listener: OnItemClickListener2? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Each call appends rows after any already present and replaces the listener; an empty list
     * adds nothing.
     */
    fun setItems(list: ArrayList<ShareItem>, itemClickListener: OnItemClickListener2?) {
        listener = itemClickListener
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        if (list.isNotEmpty()) {
            repeat(list.size) {
                val textView = ShareItemView(context)
                textView.tag = list[it]
                textView.bind(list[it])
                textView.setOnClickListener(this)
                addView(textView, params)
            }
        }
    }

    override fun onClick(v: View) {
        // Clicks are ignored when setItems was given no listener.
        listener?.onItemClick(v as ShareItemView, v.tag as ShareItem)
    }

    /**
     * Toggles only the row's checkmark; the ShareItem's select value is left unchanged.
     */
    fun setDoneStatus(view: ShareItemView, done: Boolean) {
        view.setDone(done)
    }

    interface OnItemClickListener2 {
        fun onItemClick(view: ShareItemView, item: ShareItem)
    }
}
