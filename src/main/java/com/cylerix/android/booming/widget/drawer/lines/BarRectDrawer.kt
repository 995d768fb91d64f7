/*
 * Fills a horizontal bar whose x span comes from snapshot.centerX and containerWidth, and whose
 * height reaches heightFactor times scale beyond the pivot above and below. The unanimated size is
 * written back into snapshot before the animator reads that same snapshot for colour slot, alpha,
 * scale and translation. Unanimated bars use slot 1 at alpha 178, about 70 percent opacity.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws bar rectangles spanning the container width
 */
class BarRectDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    private val colorIndex: Int = 1
    private val bounds = RectF()
    private val matrix = Matrix()
    private val heightFactor = 24

    override fun onColorsUpdated() {
        paint.color = colors[colorIndex - 1]
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        // Example: containerWidth 1080 and centerX 300 give leftBound -300 and rightBound 780, so
        // the bar covers the container when x is measured from centerX.
        val leftBound: Int = if (snapshot.centerX > 0) {
            -snapshot.centerX
        } else {
            0
        }
        val rightBound: Int = if (snapshot.centerX < snapshot.containerWidth) {
            snapshot.containerWidth - snapshot.centerX
        } else {
            snapshot.containerWidth
        }

        bounds.set(leftBound.toFloat(), -pivotY - heightFactor * scale, rightBound.toFloat(), pivotY + heightFactor * scale)
        // These sizes are stored before any animation is applied, so they describe the
        // untransformed bar.
        snapshot.sefWidth = bounds.width().toInt()
        snapshot.sefHeight = bounds.height().toInt()

        if (animated) {
            matrix.reset()
            val animator = this.animator
            if (animator != null) {
                val newColorIndex = animator.getRotate(snapshot)
                if (newColorIndex != null) {
                    paint.color = colors[newColorIndex.toInt() - 1]
                }
                paint.alpha = animator.getAlpha(snapshot)
                val scale = animator.getScale(snapshot)
                val translate = animator.getTranslate(snapshot)
                val anchor = animator.getAnchor(snapshot)
                matrix.preTranslate(translate.x, translate.y)
                // Horizontal scaling pivots at x = -centerX, the container's left edge in these
                // coordinates, so the bar stretches from that side.
                matrix.preScale(scale.getScaleX(), scale.getScaleY(), -snapshot.centerX.toFloat(), anchor.y)
            }
            matrix.mapRect(bounds)
        } else {
            paint.color = colors[colorIndex - 1]
            paint.alpha = 178
        }

        canvas.drawRect(bounds, paint)
    }
}
