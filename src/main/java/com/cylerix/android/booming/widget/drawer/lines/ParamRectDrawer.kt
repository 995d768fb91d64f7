/*
 * Fills a rectangle whose width and height values, multiplied by scale, are added beyond the pivot
 * on each side, using a colour slot the caller can choose. When animated, the animator reading
 * preAnimInfo may replace the slot, sets alpha, and scales about the anchor before translating.
 * Otherwise the chosen slot is drawn at full opacity.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws configurable rectangles with custom width and height
 */
class ParamRectDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    /**
     * Both default to 0, which draws exactly from -pivot to +pivot. Example: width 10, scale 2 and
     * pivotX 50 give edges at -70 and 70.
     */
    private var width = 0
    private var height = 0
    private val bounds = RectF()
    private val matrix = Matrix()
    private var colorIndex: Int = 2

    /**
     * The index is one-based into colors, so it must lie between 1 and the size of colors.
     * onColorsUpdated and unanimated frames read it, so a change shows on the next colour update
     * or unanimated frame.
     */
    fun setColorIndex(colorIndex: Int) {
        this.colorIndex = colorIndex
    }

    /**
     * Set the width for this drawer
     */
    fun setWidth(width: Int) {
        this.width = width
    }

    /**
     * Set the height for this drawer
     */
    fun setHeight(height: Int) {
        this.height = height
    }

    override fun onColorsUpdated() {
        paint.color = colors[colorIndex - 1]
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        bounds.set(
            (-pivotX - width * scale),
            (-pivotY - height * scale),
            (pivotX + width * scale),
            (pivotY + height * scale)
        )

        if (animated) {
            matrix.reset()
            val animator = this.animator
            if (animator != null) {
                val newColorIndex = animator.getRotate(preAnimInfo)
                if (newColorIndex != null) {
                    paint.color = colors[newColorIndex.toInt() - 1]
                }
                paint.alpha = animator.getAlpha(preAnimInfo)
                val scale = animator.getScale(preAnimInfo)
                val translate = animator.getTranslate(preAnimInfo)
                val anchor = animator.getAnchor(preAnimInfo)
                matrix.preTranslate(translate.x, translate.y)
                matrix.preScale(scale.getScaleX(), scale.getScaleY(), anchor.x, anchor.y)
            }
            matrix.mapRect(bounds)
        } else {
            paint.color = colors[colorIndex - 1]
            paint.alpha = 255
        }
        canvas.drawRect(bounds, paint)
    }
}
