/*
 * Fills a rectangle reaching sizeFactor times scale beyond the pivot and draws two rows of dots
 * hanging from its bottom edge, clipped to the rectangle plus a strip below it. Colour slot, alpha
 * and the scale-then-translate matrix come from the animator reading preAnimInfo; unanimated
 * frames use slot 1 at full opacity. The rows' rise is driven by preAnimInfo.offset rather than by
 * the matrix.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws a rectangle with rows of dots along its bottom edge
 */
class DotRowDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    private val colorIndex: Int = 1
    private val bounds = RectF()
    private val matrix = Matrix()
    private val sizeFactor = 20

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

        canvas.save()
        // interval is both the dot radius and the spacing unit: dots sit 4 intervals apart and
        // rows 3 intervals apart.
        val interval = 5 * scale
        // The clip hides anything lower than 9 intervals below the rectangle; before rising, the
        // lower row reaches only 4 intervals below it.
        canvas.clipRect(
            bounds.left,
            bounds.top,
            bounds.right,
            bounds.bottom + 9 * interval
        )
        var offset = 0f
        // Past offset 360 the dot rows rise, reaching their full lift at 1080
        val animOffset: Float = if (preAnimInfo.offset <= 360) {
            0f
        } else {
            // Example: offset 720 gives phase 0.5, lifting both rows by half of the rectangle
            // height minus one interval. At 1080 and above, the top row's centres reach one
            // interval below the top edge.
            val phase = (preAnimInfo.offset - 360f) / 720f
            (if (phase > 1f) 1f else phase) * (bounds.height() - interval)
        }
        for (row in 1..2) {
            var hOffset = interval
            // Example at scale 1 with width 100: interval is 5, so dots sit at 5, 25, 45, 65, 85
            // and 105 from the left edge, six per row, and the last is cut by the clip at the
            // right edge.
            while (hOffset < bounds.width() + 2 * interval) {
                canvas.drawCircle(
                    bounds.left + hOffset,
                    bounds.bottom + offset - animOffset,
                    interval,
                    paint
                )
                hOffset += 4 * interval
            }
            offset += 3 * interval
        }
        canvas.restore()
        // Drawn after restore, so the rectangle is unclipped and is painted over any dots that
        // have risen into it.
        canvas.drawRect(bounds, paint)
    }
}
