/*
 * Base class for movable, scalable elements: bounds holds the canvas area, drawable is the host
 * invalidated on change, and offsets are written by subclasses. Scale is clamped to 1..100, and
 * columnWidth splits the bounds width using a column count chosen by whether the bounds are
 * square, wide or tall.
 */
package com.cylerix.android.booming.widget.drawer

import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.cylerix.android.booming.Constant
import com.cylerix.android.base.coustom.DensityUtils

abstract class EditElement : HasAnimation, EditableLayer {
    /**
     * Set by EditDrawable to its own bounds when the element is added and whenever those bounds
     * change.
     */
    val bounds = RectF()
    var drawable: Drawable? = null
    protected val matrix = Matrix()
    var offsetX = 0f
        protected set
    var offsetY = 0f
        protected set
    protected val padding = DensityUtils.dp2px(8f)
    // Kept within 1..100
    open var scale = 1
        set(i) {
            var i = i
            if (i < 1) {
                i = 1
            } else if (i > 100) {
                i = 100
            }
            field = i
        }

    /**
     * Returns 4 when width equals height, 2 when the bounds are wider than tall, and 1 otherwise.
     */
    protected val currentAspectMode: Int
        get() {
            val width = bounds.width()
            val height = bounds.height()
            return if (width == height) 4 else if (width > height) 2 else 1
        }

    /**
     * Bounds width divided by the first value Constant gives for the current aspect mode; empty
     * bounds give 0.
     */
    val columnWidth: Float
        get() {
            val columns = Constant.getSizeForOrientation(currentAspectMode)[0]
            return bounds.width() / columns
        }

    fun invalidateDrawable() {
        drawable?.invalidateSelf()
    }
}
