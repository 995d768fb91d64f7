/*
 * Outlines a rectangle reaching sizeFactor times scale beyond the pivot on every side, using
 * colour slot 5 unless the animator gives another. When animated, the animator reading preAnimInfo
 * sets alpha and scales the rectangle about the anchor before translating it. Unanimated frames
 * draw at full opacity.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws stroke-only rectangles
 */
class StrokeRectDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    /**
     * Slot 5 means colors must hold at least five entries, or the lookup throws.
     */
    private val colorIndex: Int = 5
    private val bounds = RectF()
    private val matrix = Matrix()
    private val sizeFactor = 10

    override fun onColorsUpdated() {
        paint.color = colors[colorIndex - 1]
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        bounds.set(
            (-pivotX - sizeFactor * scale),
            (-pivotY - sizeFactor * scale),
            (pivotX + sizeFactor * scale),
            (pivotY + sizeFactor * scale)
        )

        // Style and width are set on every frame. The stroke is centred on bounds, so at scale 1
        // it spreads 1.5 to each side of the edge, and the animator's scale leaves this width
        // unchanged.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3 * scale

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
