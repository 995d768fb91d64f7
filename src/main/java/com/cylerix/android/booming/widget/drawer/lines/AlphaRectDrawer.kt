/*
 * Fills a translucent rectangle that reaches widthFactor and heightFactor times scale beyond the
 * pivot on each side. When animated, the animator reads preAnimInfo and may switch the colour
 * slot; it also sets the alpha and scales the rectangle about the anchor before translating it.
 * Unanimated frames draw slot 1 at alpha 127, about half opacity.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws semi-transparent rectangles
 */
class AlphaRectDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    private val colorIndex: Int = 1
    private val bounds = RectF()
    private val matrix = Matrix()
    /**
     * Example: pivotX 100 and scale 2 give a left edge of -100 - 30 = -130 and a right edge of
     * 130.
     */
    private var widthFactor = 15
    private var heightFactor = 15

    override fun onColorsUpdated() {
        paint.color = colors[colorIndex - 1]
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        bounds.set(
            (-pivotX - widthFactor * scale),
            (-pivotY - heightFactor * scale),
            (pivotX + widthFactor * scale),
            (pivotY + heightFactor * scale)
        )

        if (animated) {
            matrix.reset()
            val animator = this.animator
            if (animator != null) {
                val newColorIndex = animator.getRotate(preAnimInfo)
                if (newColorIndex != null) {
                    paint.color = colors[newColorIndex.toInt() - 1]
                }
                // Halving keeps animated frames translucent: an animator alpha of 255 becomes 127,
                // and 1 becomes 0 by integer division.
                paint.alpha = animator.getAlpha(preAnimInfo) / 2
                val scale = animator.getScale(preAnimInfo)
                val translate = animator.getTranslate(preAnimInfo)
                val anchor = animator.getAnchor(preAnimInfo)
                matrix.preTranslate(translate.x, translate.y)
                matrix.preScale(scale.getScaleX(), scale.getScaleY(), anchor.x, anchor.y)
            }
            matrix.mapRect(bounds)
        } else {
            paint.color = colors[colorIndex - 1]
            paint.alpha = 127
        }

        canvas.drawRect(bounds, paint)
    }
}
