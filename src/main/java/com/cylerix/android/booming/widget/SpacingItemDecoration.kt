/*
 * Sets horizontal RecyclerView offsets so the outer sides of the first and last items get
 * edgeSpace, and each inner gap is itemSpace split in half between the two neighbours.
 */
package com.cylerix.android.booming.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val edgeSpace: Float, private val itemSpace: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // This is the last adapter index, read live on every call, and it needs a non-null
        // adapter.
        val itemCount = parent.adapter!!.itemCount - 1
        when (position) {
            0 -> {
                outRect.left = edgeSpace.toInt()
                // Halves are truncated to Int: itemSpace 15f gives 7 on each side, so the visible
                // gap is 14.
                outRect.right = (itemSpace / 2).toInt()
            }

            itemCount -> {
                outRect.left = (itemSpace / 2).toInt()
                outRect.right = edgeSpace.toInt()
            }

            else -> {
                outRect.left = (itemSpace/2).toInt()
                outRect.right = (itemSpace/2).toInt()
            }
        }
    }
}
