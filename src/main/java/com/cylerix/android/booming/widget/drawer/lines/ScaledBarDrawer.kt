/*
 * Fills a horizontal bar whose x span comes from snapshot.centerX and containerWidth, and whose
 * height reaches sizeFactor times scale beyond the pivot vertically. The unanimated size is stored
 * in snapshot before the animator reads that snapshot for colour slot, alpha, scale and
 * translation. Scaling is about the bar's right end, so a horizontal scale change moves only its
 * left end.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws bar rectangles scaled from the container's right edge
 */
class ScaledBarDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    private val colorIndex: Int = 1
    private val bounds = RectF()
    private val matrix = Matrix()
    private val sizeFactor = 15

    override fun onColorsUpdated() {
        paint.color = colors[colorIndex - 1]
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        // Example: containerWidth 720 and centerX 360 give leftBound -360 and rightBound 360, a
        // bar as wide as the container centred on x = 0.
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

        bounds.set(leftBound.toFloat(), -pivotY - sizeFactor * scale, rightBound.toFloat(), pivotY + sizeFactor * scale)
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
                // Horizontal scaling pivots at x = rightBound, the container's right edge in
                // these coordinates.
                matrix.preScale(scale.getScaleX(), scale.getScaleY(), rightBound.toFloat(), anchor.y)
            }
            matrix.mapRect(bounds)
        } else {
            // No alpha is set here, so the alpha comes from the slot colour itself, since
            // assigning a colour replaces the paint's alpha.
            paint.color = colors[colorIndex - 1]
        }

        canvas.drawRect(bounds, paint)
    }
}
