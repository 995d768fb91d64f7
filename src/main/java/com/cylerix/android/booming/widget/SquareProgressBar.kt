/*
 * Draws a rectangular outline along the view's edges that fills in clockwise from the top-left
 * corner as progress rises. onSizeChanged builds the outline path, measures its length and uses it
 * for both the on and off segments of a dash pattern. setProgress then reveals part of the outline
 * by shifting the phase of that dash.
 */
package com.cylerix.android.booming.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.booming.R

class SquareProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {

    var path = Path()
    var length = 0f

    var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val dashIntervals = floatArrayOf(0f, 0f)

    init {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.SquareProgressBar, 0, 0)
        paint.color = ContextCompat.getColor(context, R.color.c5)
        paint.style = Paint.Style.STROKE

        try {
            // Reads the first attribute of the styleable as the stroke width, falling back to 6dp;
            // recycle runs even if reading throws.
            paint.strokeWidth = ta.getDimension(0, DensityUtils.dp(6f).toFloat())
        } finally {
            ta.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        path.reset()
        val rectF = RectF(0F, 0F, w.toFloat(), h.toFloat())
        val sw = paint.strokeWidth / 2
        // Insetting by half the stroke keeps the whole stroke inside the bounds.
        rectF.inset(sw, sw)
        // The start is pulled back by half the stroke so the top-left corner is filled when the
        // path closes there.
        path.moveTo(rectF.left - sw, rectF.top)
        path.lineTo(rectF.right, rectF.top)
        path.lineTo(rectF.right, rectF.bottom)
        path.lineTo(rectF.left, rectF.bottom)
        path.lineTo(rectF.left, rectF.top)

        val pathMeasure = PathMeasure(path, false)
        length = pathMeasure.length

        dashIntervals[1] = length
        dashIntervals[0] = dashIntervals[1]

        val dashPathEffect = DashPathEffect(dashIntervals, length)
        paint.pathEffect = dashPathEffect
    }

    fun setProgress(progress: Int) {
        // The phase counts into the on segment: with a length of 400 and progress 25, the phase is
        // 300, leaving 100 units drawn. Progress 0 draws nothing and 100 draws the whole outline.
        val dashPathEffect = DashPathEffect(dashIntervals, length - length * progress / 100)
        paint.pathEffect = dashPathEffect
        invalidate()
    }
}
