/*
 * Each frame, sizes the stroke and the snapshot box from scale, takes color, alpha and a
 * scale-then-translate transform from the animator while it plays, else a fixed palette entry at
 * full alpha, and draws a vertical line at the box's left edge.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

class CrossLineDrawer(index: Int) : BaseAnimRenderer(index) {

    private val matrix = Matrix()
    private val colorIndex = 2
    private var length = 9f
    override fun drawContent(isAnimPlaying: Boolean, canvas: Canvas) {

        paint.strokeWidth = (10 * scale).toFloat()
        length = (9 * scale).toFloat()

        // Each side gains two lengths: scale 2 gives length 18, so both width and height grow by
        // 36.
        snapshot.sefWidth = preAnimInfo.sefWidth + (2 * length).toInt()
        snapshot.sefHeight = preAnimInfo.sefHeight + (length * 2).toInt()

        if (isAnimPlaying) {
            val anim = animator

            matrix.reset()
            if (anim != null) {
                // The rotate value serves as a 1-based palette index, so a value of 3 picks
                // colors[2].
                anim.getRotate(snapshot)?.toInt()?.let { paint.color = colors[it - 1] }

                // Alpha is set after color because setting a color also overwrites its alpha.
                paint.alpha = (anim.getAlpha(snapshot))

                val scale = anim.getScale(snapshot)
                val translation = anim.getTranslate(snapshot)
                val anchor = anim.getAnchor(snapshot)
                matrix.preTranslate(translation.x, translation.y)
                matrix.preScale(
                    scale.getScaleX(),
                    scale.getScaleY(),
                    anchor.x,
                    anchor.y
                )
            }
            canvas.concat(matrix)
        } else {
            paint.color = colors[colorIndex - 1]
            paint.alpha = (255)
        }

        pivotX = (snapshot.sefWidth / 2f).toFloat()
        pivotY = (snapshot.sefHeight / 2f).toFloat()

        canvas.drawLine(-pivotX, -pivotY, -pivotX, pivotY, paint)
    }

    override fun onColorsUpdated() {
        paint.color = colors[(colorIndex - 1)]
    }
}
