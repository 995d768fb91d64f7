/*
 * Contract for a layer that can be moved, drawn still or at an animation time, and hit-tested;
 * EditDrawable reads hitArea for touches and rect for stacking heights.
 */
package com.cylerix.android.booming.widget.drawer

import android.graphics.Canvas
import android.graphics.RectF

interface EditableLayer {
    fun moveBy(dx: Float, dy: Float)
    fun drawContent(canvas: Canvas)
    fun drawAnimated(canvas: Canvas, time: Long)
    val hitArea: RectF
    val rect: RectF
}
