/*
 * Adds horizontal gaps between RecyclerView items: the first item gets edgeSpace only on its
 * right, the last only on its left, and every other item on both sides, so neighbours end up 2 ×
 * edgeSpace apart.
 */
package com.cylerix.android.booming.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EdgeItemDecoration(
    private val edgeSpace: Int,
    private val itemCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        when {
            position == 0 -> {
                outRect.left = 0
                outRect.right = edgeSpace
            }

            // itemCount is the value passed at construction, not the adapter's live count. With
            // itemCount 1, position 0 takes the first branch instead.
            position == itemCount - 1 -> {
                outRect.left = edgeSpace
                outRect.right = 0
            }

            else -> {
                outRect.left = edgeSpace
                outRect.right = edgeSpace
            }
        }
    }
}
