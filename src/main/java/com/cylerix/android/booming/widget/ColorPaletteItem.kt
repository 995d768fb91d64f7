/*
 * A View that fills its bounds with equal horizontal stripes, one per colour string given to
 * setColor, stacked from top to bottom in list order.
 */
package com.cylerix.android.booming.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 颜色组件
 */
class ColorPaletteItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : View(context, attrs, defStyleAttr, defStyleRes) {

    private val paint = Paint().apply {
        this.isAntiAlias = true
    }

    private val colors = mutableListOf<Int>()

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // With no parsed colours nothing is drawn, which also avoids dividing by a size of zero.
        if (colors.isEmpty() || canvas == null) {
            return
        }
        // Each stripe gets an equal share of the height: at 300 px with 3 colours, stripes cover
        // 0–100, 100–200 and 200–300.
        val height = height / colors.size.toFloat()
        var startHeight = 0.0f
        for (color in colors) {
            paint.color = color
            canvas.drawRect(0.0f, startHeight, width.toFloat(), startHeight+height, paint)
            startHeight += height
        }
    }

    fun setColor(colors: List<String>) {
        this.colors.clear()
        for (color in colors) {
            try {
                this.colors.add(Color.parseColor(color))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Forces onDraw to run again with the new list.
        invalidate()
    }

}
