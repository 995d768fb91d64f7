/*
 * Draws a filled rectangle with an inner outline. The fill uses colour slot 3, or the animator's
 * slot when it gives one, and the outline uses slot 4; both share one alpha. The rectangle reaches
 * 102 times scale beyond the pivot on three sides and 541 times scale upward. Animation reads
 * preAnimInfo and scales about the anchor, then translates; unanimated frames use alpha 127.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws bordered rectangles
 */
class BorderedRectDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    private val fillColorIndex: Int = 3
    private val strokeColorIndex: Int = 4
    private var bounds = RectF()
    private val matrix = Matrix()

    override fun onColorsUpdated() {
        paint.color = colors[fillColorIndex - 1]
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        bounds.set(
            (-pivotX - 102 * scale),
            (-pivotY - 541 * scale),
            (pivotX + 102 * scale),
            (pivotY + 102 * scale)
        )

        // Stays 255 when the frame is animated but no animator is set, so fill and outline are
        // drawn opaque.
        var alpha = 255
        var fillColor = colors[fillColorIndex - 1]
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
            }
            matrix.mapRect(bounds)
        } else {
            alpha = 127
            paint.color = colors[strokeColorIndex - 1]
        }

        // FILL must be set on every frame because the outline pass below leaves the paint in
        // STROKE.
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        // Alpha is applied after the colour because assigning a colour also replaces its alpha.
        paint.alpha = alpha
        canvas.drawRect(bounds, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 6 * scale
        paint.color = colors[strokeColorIndex - 1]
        paint.alpha = alpha
        // bounds is set afresh at the top of each frame, so this in-place shrink does not build
        // up. At scale 1 the 6-wide stroke is centred 12 inside the fill edge, covering 9 to 15
        // inside it. The animator's scale changes only the rectangle, not this stroke width.
        bounds.inset(12 * scale, 12 * scale)
        canvas.drawRect(bounds, paint)
    }
}
