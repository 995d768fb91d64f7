package com.cylerix.android.base.coustom.view.adapter.base

import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.coustom.view.adapter.BaseHolder
import com.cylerix.android.base.coustom.view.recycler.RecyclerHolder

/**
 * A RecyclerView adapter over a list of T (getData()) whose items are held by BaseHolders of type
 * H. A subclass creates its holders in onCreateViewHolder and binds them in
 * onBindViewHolder(viewHolder, item, position), which gets the item at position as well.
 */
abstract class ItemAdapter<T, H : BaseHolder<T>> : RecyclerView.Adapter<H>() {

    private val data = ArrayList<T>()

    fun getData(): MutableList<T> = data

    /**
     * The item at position, or null when position is out of range.
     */
    fun get(position: Int): T? = data.getOrNull(position)

    override fun getItemCount(): Int = data.size

    final override fun onBindViewHolder(holder: H, position: Int) {
        // A BaseHolder's item holder is the holder itself, so it is a RecyclerHolder<H>.
        @Suppress("UNCHECKED_CAST")
        onBindViewHolder(holder as RecyclerHolder<H>, get(position), position)
    }

    abstract fun onBindViewHolder(viewHolder: RecyclerHolder<H>?, item: T?, position: Int)
}
