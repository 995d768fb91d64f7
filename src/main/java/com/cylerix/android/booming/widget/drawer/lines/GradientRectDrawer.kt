package com.cylerix.android.booming.widget.drawer.lines

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Shader
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer

/**
 * Draws rectangles with gradient
 */
class GradientRectDrawer(styleId: Int) : BaseAnimRenderer(styleId) {

    private val startColorIndex: Int = 1
    private val endColorIndex: Int = 2
    /**
     * Both colours stay 0 until onColorsUpdated copies slots 1 and 2.
     */
    private var startColor: Int = 0
    private var endColor: Int = 0
    private val bounds = RectF()
    private val matrix = Matrix()
    private var widthFactor = 15
    private var heightFactor = 15

    override fun onColorsUpdated() {
        startColor = colors[startColorIndex - 1]
        endColor = colors[endColorIndex - 1]
        paint.shader = null // Reset shader to recreate it with new colors in drawContent
    }

    override fun drawContent(animated: Boolean, canvas: Canvas) {
        bounds.set(
            (-pivotX - widthFactor * scale),
            (-pivotY - heightFactor * scale),
            (pivotX + widthFactor * scale),
            (pivotY + heightFactor * scale)
        )

        if (animated) {
            matrix.reset()
            val animator = this.animator
            if (animator != null) {
                val newIndex = animator.getRotate(preAnimInfo)
                if (newIndex != null) {
                    // The slot is 1-based, and null leaves the colour unchanged.
                    paint.color = colors[newIndex.toInt() - 1]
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
            // The static path resets only alpha, because the colours come from the shader.
            paint.alpha = 255
        }

        // The gradient is built once per colour change and reused on later frames. Its local
        // matrix maps it from bounds.left to bounds.right on every draw, and CLAMP holds the end
        // colours outside that span.
        if (paint.shader == null) {
            paint.shader = LinearGradient(
                0f, 0f, 1f, 0f,
                startColor, endColor, Shader.TileMode.CLAMP
            )
        }
        matrix.setScale(bounds.width(), 1f)
        matrix.postTranslate(bounds.left, 0f)
        paint.shader.setLocalMatrix(matrix)
        canvas.drawRect(bounds, paint)
    }
}
