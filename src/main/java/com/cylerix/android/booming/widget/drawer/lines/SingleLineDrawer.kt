/*
 * Frames the same way as the other line drawers but with a thinner stroke: the box widens by two
 * lengths, heightens by a fixed 40 scaled units, and a horizontal line spans the box width at half
 * its height times sefScaleY.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

class SingleLineDrawer(index: Int) : BaseAnimRenderer(index) {

    private val matrix = Matrix()
    private val colorIndex = 1
    private var length = 6f
    override fun drawContent(isAnimPlaying: Boolean, canvas: Canvas) {

        paint.strokeWidth = (3 * scale).toFloat()
        length = (6 * scale).toFloat()

        snapshot.sefWidth = preAnimInfo.sefWidth + (2 * length).toInt()
        // Height padding does not use length: scale 1.5 adds 60 to the height, while the width
        // gains 2 × 9 = 18.
        snapshot.sefHeight = preAnimInfo.sefHeight + (2 * 20 * scale).toInt()

        if (isAnimPlaying) {
            val anim = animator

            matrix.reset()
            if (anim != null) {
                // A non-null rotate value picks the color as a 1-based index into colors.
                anim.getRotate(snapshot)?.toInt()?.let { paint.color = colors[it - 1] }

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
        // Multiplying by sefScaleY ties the line to the pre-animation vertical scale; height 100
        // with sefScaleY 0.5 puts it at y = 25.
        pivotY = ((snapshot.sefHeight * preAnimInfo.sefScaleY) / 2f).toFloat()
        canvas.drawLine(-pivotX, pivotY, pivotX, pivotY, paint)
    }

    override fun onColorsUpdated() {
        paint.color = colors[(colorIndex - 1)]
    }
}
