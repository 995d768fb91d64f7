package com.cylerix.android.base.coustom.view.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView view holder that hands out the item holder filling its view (for a BaseHolder,
 * the holder itself).
 */
abstract class RecyclerHolder<H>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun getItemHolder(): H?
}
