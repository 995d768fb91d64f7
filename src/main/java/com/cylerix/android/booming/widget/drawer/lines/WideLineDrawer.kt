/*
 * Frames like the other line drawers with a 5-unit stroke; the box keeps the pre-animation width,
 * grows taller by two lengths, and gets a horizontal line from -pivotX to pivotX at y = pivotY.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

class WideLineDrawer(index: Int) : BaseAnimRenderer(index) {

    private val matrix = Matrix()
    private var length = 30f
    override fun drawContent(isAnimPlaying: Boolean, canvas: Canvas) {

        paint.strokeWidth = (5 * scale).toFloat()
        length = (30 * scale).toFloat()

        snapshot.sefWidth = preAnimInfo.sefWidth
        // With scale 2, length is 60, so the height gains 120 and the width gains nothing.
        snapshot.sefHeight = preAnimInfo.sefHeight + (2 * length).toInt()

        if (isAnimPlaying) {
            val anim = animator

            matrix.reset()
            if (anim != null) {
                // A non-null rotate value picks the color as a 1-based palette index.
                anim.getRotate(snapshot)?.toInt()?.let { paint.color = colors[it - 1] }
                paint.alpha = (anim.getAlpha(snapshot))
                val scale = anim.getScale(snapshot)
                val translation = anim.getTranslate(snapshot)
                val anchor = anim.getAnchor(snapshot)
                matrix.preTranslate(translation.x, translation.y)
                matrix.preScale(scale.getScaleX(), scale.getScaleY(), anchor.x, anchor.y)
            }
            canvas.concat(matrix)
        } else {
            // colorIndex here resolves to the companion constant 1, so this reads colors[0].
            paint.color = colors[colorIndex - 1]
            paint.alpha = (255)
        }

        pivotX = (snapshot.sefWidth / 2f).toFloat()
        pivotY = (snapshot.sefHeight / 2f).toFloat()

        canvas.drawLine(-pivotX, pivotY, pivotX, pivotY, paint)
    }

    override fun onColorsUpdated() {
        paint.color = colors[(colorIndex - 1)]
    }

    companion object {
        private const val colorIndex = 1
    }
}
