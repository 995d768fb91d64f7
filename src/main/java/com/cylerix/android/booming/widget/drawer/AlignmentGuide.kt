package com.cylerix.android.booming.widget.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.cylerix.android.base.coustom.DensityUtils
import kotlin.math.abs

/**
 * Moves the dragged element and snaps its centre to the canvas centre lines when it comes within
 * a few dp of them; the line it snapped to is drawn until the next reset.
 */
class AlignmentGuide(context: Context) {
    private val threshold = DensityUtils.dpToPx(context, 6f)
    private var showVertical = false
    private var showHorizontal = false
    private val canvasBounds = Rect()

    fun updateGuides(element: EditElement, bounds: Rect, dx: Float, dy: Float) {
        canvasBounds.set(bounds)
        var moveX = dx
        var moveY = dy
        val toCenterX = bounds.exactCenterX() - (element.offsetX + dx)
        val toCenterY = bounds.exactCenterY() - (element.offsetY + dy)
        showVertical = abs(toCenterX) < threshold
        showHorizontal = abs(toCenterY) < threshold
        if (showVertical) {
            moveX += toCenterX
        }
        if (showHorizontal) {
            moveY += toCenterY
        }
        element.moveBy(moveX, moveY)
    }

    fun drawLines(canvas: Canvas, paint: Paint) {
        if (showVertical) {
            val x = canvasBounds.exactCenterX()
            canvas.drawLine(x, canvasBounds.top.toFloat(), x, canvasBounds.bottom.toFloat(), paint)
        }
        if (showHorizontal) {
            val y = canvasBounds.exactCenterY()
            canvas.drawLine(canvasBounds.left.toFloat(), y, canvasBounds.right.toFloat(), y, paint)
        }
    }

    fun reset() {
        showVertical = false
        showHorizontal = false
    }
}
