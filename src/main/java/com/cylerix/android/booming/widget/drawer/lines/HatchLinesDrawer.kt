/*
 * Draws two horizontal lines above the content and two below. In each pair, a long line sits
 * offsetY past the pivot edge, and a shorter one lies gap further out and is shifted left. Colour
 * slot 2 is used unless the animator, reading preAnimInfo, gives a slot. The animator's scale and
 * translation are applied to the canvas itself, so they act on all four lines.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws hatch lines above and below the content
 */
class HatchLinesDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    private val colorIndex: Int = 2
    private val matrix = Matrix()
    private var offsetY = 30f
    private var gap = 30f

    override fun onColorsUpdated() {
        paint.color = colors[colorIndex - 1]
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        paint.strokeWidth = 5 * scale
        // Both distances follow scale on every frame: at scale 1 the inner lines sit 30 outside
        // the edges, and the outer lines sit 30 beyond those.
        gap = 30 * scale
        offsetY = 30 * scale

        if (animated) {
            matrix.reset()
            val animator = this.animator
            if (animator != null) {
                val newIndex = animator.getRotate(preAnimInfo)
                if (newIndex != null) {
                    paint.color = colors[newIndex.toInt() - 1]
                }
                paint.alpha = animator.getAlpha(preAnimInfo)
                val scale = animator.getScale(preAnimInfo)
                val translate = animator.getTranslate(preAnimInfo)
                val anchor = animator.getAnchor(preAnimInfo)
                matrix.preTranslate(translate.x, translate.y)
                matrix.preScale(scale.getScaleX(), scale.getScaleY(), anchor.x, anchor.y)
            }
            canvas.concat(matrix)
        } else {
            paint.color = colors[colorIndex - 1]
            paint.alpha = 255
        }

        // Draw horizontal line at top
        canvas.drawLine(-pivotX, -pivotY - offsetY, pivotX, -pivotY - offsetY, paint)

        // Draw a shorter, left-shifted line above it if there's space
        if (pivotX - 3 * gap > -pivotX - gap) {
            // The guarding condition reduces to pivotX > gap, so at scale 1 this line appears only
            // when pivotX exceeds 30.
            canvas.drawLine(-pivotX - gap, -pivotY - offsetY - gap, pivotX - 3 * gap, -pivotY - offsetY - gap, paint)
        }

        // Draw horizontal line at bottom
        canvas.drawLine(-pivotX, pivotY + offsetY, pivotX - gap, pivotY + offsetY, paint)

        // Draw a shorter, left-shifted line below it if there's space
        if (pivotX - 4 * gap > -pivotX - gap) {
            // Here the condition reduces to pivotX > 1.5 * gap, so at scale 1 pivotX must exceed
            // 45. The line then runs from gap left of the content to 4 gaps short of its right
            // edge.
            canvas.drawLine(-pivotX - gap, pivotY + offsetY + gap, pivotX - 4 * gap, pivotY + offsetY + gap, paint)
        }
    }
}
