/*
 * Draws a filled rectangle with an inner outline, reaching 52 times scale beyond the pivot on
 * three sides and 212 times scale upward. When animated, the animator reads preAnimInfo to supply
 * the alpha and an optional colour slot, and it scales the box about the anchor before translating
 * it. Unanimated frames use alpha 127. Fill and outline share one alpha.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws framed rectangles
 */
class FramedRectDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    private val colorIndex: Int = 1
    private val secondaryColorIndex: Int = 2
    private var bounds = RectF()
    private val matrix = Matrix()

    override fun onColorsUpdated() {
        paint.color = colors[colorIndex - 1]
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        bounds.set(
            (-pivotX - 52 * scale),
            (-pivotY - 212 * scale),
            (pivotX + 52 * scale),
            (pivotY + 52 * scale)
        )

        // Assigned in every branch below, so it is always set before the fill pass; an animated
        // frame with no animator gets 255.
        val alpha: Int
        var fillColor = colors[colorIndex - 1]
        if (animated) {
            matrix.reset()
            val animator = this.animator
            if (animator != null) {
                val newColorIndex = animator.getRotate(preAnimInfo)
                if (newColorIndex != null) {
                    fillColor = colors[newColorIndex.toInt() - 1]
                }
                alpha = animator.getAlpha(preAnimInfo)
                val scale = animator.getScale(preAnimInfo)
                val translate = animator.getTranslate(preAnimInfo)
                val anchor = animator.getAnchor(preAnimInfo)
                matrix.preTranslate(translate.x, translate.y)
                matrix.preScale(scale.getScaleX(), scale.getScaleY(), anchor.x, anchor.y)
            } else {
                alpha = 255
            }
            matrix.mapRect(bounds)
        } else {
            alpha = 127
            paint.color = colors[secondaryColorIndex - 1]
        }

        paint.style = Paint.Style.FILL
        // Fill uses slot 1, or the animator's slot when it gives one, and stroke uses slot 2.
        // Alpha is set again after each colour because setting a colour also replaces its alpha.
        paint.color = fillColor
        paint.alpha = alpha
        canvas.drawRect(bounds, paint)
        // The style stays STROKE after this frame, which is why FILL is set again at the start of
        // the fill pass.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 6 * scale
        paint.color = colors[secondaryColorIndex - 1]
        paint.alpha = alpha
        // bounds is rebuilt at the top of each frame, so this shrink does not build up. At scale 1
        // the 6-wide stroke is centred 12 inside the fill edge. The animator's scale changes the
        // rectangle but not this stroke width.
        bounds.inset(12 * scale, 12 * scale)
        canvas.drawRect(bounds, paint)
    }
}
