/*
 * Draws two vertical lines, one on each side of the content, each placed lineSpacing outside the
 * size recorded in preAnimInfo. The enlarged size is written into snapshot, and the inherited
 * pivotX and pivotY are overwritten from it, so the lines stand at plus and minus pivotX. When
 * animated, each line gets its own matrix from the animator reading snapshot. The right line uses
 * the animator's translation and the left line uses it negated, so the two move in opposite
 * directions. Unanimated lines use slot 3 at full opacity.
 */
package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.Matrix
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws vertical lines on both sides of the content
 */
class CrossLinesDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    private val colorIndex: Int = 3
    private val matrix = Matrix()
    private var lineSpacing = 80f

    override fun onColorsUpdated() {
        paint.color = colors[colorIndex - 1]
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        paint.strokeWidth = 3 * scale
        lineSpacing = 80 * scale

        // Example: preAnimInfo.sefWidth 400 at scale 1 gives sefWidth 560 and pivotX 280. The
        // lines then stand at x = ±280, 80 beyond the content's edges at ±200; the height grows
        // the same way, so each line also overhangs the content by 80 above and below.
        snapshot.sefWidth = preAnimInfo.sefWidth + (lineSpacing * 2).toInt()
        snapshot.sefHeight = preAnimInfo.sefHeight + (lineSpacing * 2).toInt()
        pivotX = snapshot.sefWidth / 2f
        pivotY = snapshot.sefHeight / 2f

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
                matrix.preScale(scale.getScaleX(), scale.getScaleY(), anchor.x, anchor.y)
            }

            // Draw right vertical line
            canvas.save()
            // save and restore confine this matrix to the right line, so it does not compound with
            // the left line's matrix.
            canvas.concat(matrix)
            canvas.drawLine(pivotX, -pivotY, pivotX, pivotY, paint)
            canvas.restore()

            matrix.reset()
            val animMirror = this.animator
            if (animMirror != null) {
                val newColorIndex = animMirror.getRotate(snapshot)
                if (newColorIndex != null) {
                    paint.color = colors[newColorIndex.toInt() - 1]
                }
                paint.alpha = animMirror.getAlpha(snapshot)
                val scale = animMirror.getScale(snapshot)
                val translate = animMirror.getTranslate(snapshot)
                val anchor = animMirror.getAnchor(snapshot)
                // Only the translation is negated; scaling keeps the same factors and anchor as
                // the right line.
                matrix.preTranslate(-translate.x, -translate.y)
                matrix.preScale(scale.getScaleX(), scale.getScaleY(), anchor.x, anchor.y)
            }

            // Draw left vertical line
            canvas.save()
            canvas.concat(matrix)
            canvas.drawLine(-pivotX, -pivotY, -pivotX, pivotY, paint)
            canvas.restore()
        } else {
            paint.color = colors[colorIndex - 1]
            paint.alpha = 255

            // Draw right vertical line
            canvas.drawLine(pivotX, -pivotY, pivotX, pivotY, paint)
            // Draw left vertical line
            canvas.drawLine(-pivotX, -pivotY, -pivotX, pivotY, paint)
        }
    }
}
