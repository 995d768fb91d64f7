/*
 * Lays out multi-line text inside a movable rectangle on a parent area and supports pinch-to-zoom
 * resizing. setText splits the text into lines and calls adjustTextSize. That method measures the
 * widest line and the total line height, then builds backRect from them. For a pinch,
 * onPointerDown must run first to record the initial finger spacing and base size; scaleText then
 * rescales the text size and lays it out again. moveBackRect shifts the rectangle and stores its
 * corner so later layouts keep that position. draw places each line's baseline inside backRect,
 * and it needs setText to have run first because fontMetrics stays null until then.
 */
package com.cylerix.android.booming.widget.model

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.Log
import android.util.SparseArray
import android.view.MotionEvent
import androidx.core.util.forEach
import kotlin.math.sqrt

/**
 * The parent size is used only to centre the rectangle the first time it is laid out.
 */
class TextModel(private var parentWidth: Int = 0, private var parentHeight: Int = 0) {

    private val tag = "TextModel"
    private val lines = SparseArray<String>()

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var backRect: Rect = Rect(0, 0, 0, 0)
    private var baseTextSize: Float = 50f

    private var spacing = 0f
    private var maxTextWidth: Int = 0
    private var totalHeight: Int = 0
    private var fontMetrics: Paint.FontMetrics? = null
    private var baselineOffset: Float = 0f
    private var baseline: Float = 0f

    private var strokeWidth = 20f
    private var scale = 1f

    private var longestLineIndex: Int = -1
    private var text = "这是一个测试程序\r\n我是第二行"
    private val padding: Int = 50

    /**
     * A value of -1 means the text has not been placed yet.
     */
    private var startX = -1
    private var startY = -1
    private var align = Paint.Align.CENTER

    private var textBounds: Rect? = null

    init {
        strokePaint.apply {
            color = Color.YELLOW
            style = Paint.Style.STROKE // 描边
            strokeJoin = Paint.Join.ROUND // 描边拐角风格
            strokeCap = Paint.Cap.ROUND // 描边
            strokeWidth = 5.0f
        }
        textPaint.apply {
            style = Paint.Style.FILL
            strokeWidth = 8.0f
            textSize = baseTextSize
            textAlign = align
        }
        textBounds = Rect()
    }

    /**
     * Once the widest line is known, later calls remeasure only that line at the current text
     * size. Example: parentWidth 1080 and maxTextWidth 400 give startX 340, and with padding the
     * right edge is 340+400+50=790.
     */
    private fun adjustTextSize() {
        if (longestLineIndex == -1) {
            lines.forEach { index, line ->
                textPaint.getTextBounds(line, 0, line.length, textBounds)
                if (textBounds!!.width() > maxTextWidth) {
                    longestLineIndex = index
                    maxTextWidth = textBounds!!.width()
                }
            }
        } else {
            textPaint.getTextBounds(
                lines.get(longestLineIndex),
                0,
                lines.get(longestLineIndex).length,
                textBounds
            )
            maxTextWidth = textBounds!!.width()
        }

        fontMetrics = textPaint.fontMetrics
        // This is the distance from the centre of a line box down to its baseline. Example: top
        // -46 and bottom 12 give 58/2-12=17.
        baselineOffset = ((fontMetrics!!.bottom - fontMetrics!!.top) / 2) - fontMetrics!!.bottom
        // Each line's height is truncated to Int before multiplying by the line count.
        totalHeight = (fontMetrics!!.bottom - fontMetrics!!.top).toInt() * lines.size()

        Log.e(tag, "adjustTextSize parentWidth = $parentWidth  parentHeight = $parentHeight ")

        // Centring applies only while the position is unset; afterwards the rectangle keeps its
        // left/top corner and grows right and down when scaled.
        if (startX == -1) {
            startX = (parentWidth - maxTextWidth) / 2
        }
        if (startY == -1) {
            startY = (parentHeight - totalHeight) / 2
        }

        val backWidth = startX + maxTextWidth + padding
        val backHeight = startY + totalHeight + padding

        backRect = Rect(startX, startY, backWidth, backHeight)
        Log.e(
            tag,
            "adjustTextSize startX = $startX  startY = $startY  backWidth = $backWidth  backHeight = $backHeight"
        )

    }

    /**
     * Forces the next layout to rescan every line; starting maxTextWidth at 0 lets any line with
     * nonzero width win.
     */
    private fun reset() {
        longestLineIndex = -1
        maxTextWidth = 0
    }

    fun getPaint(): Paint {
        return strokePaint
    }

    fun getBackRect(): Rect {
        return backRect
    }

    fun getStrokeWidth(): Float {
        return strokeWidth
    }

    private var initialSpacing = 0f

    /**
     * Computes the Euclidean distance between pointers 0 and 1. Example: (100,100) and (400,500)
     * give 500. With a single pointer, getX(1) throws and the previous spacing is returned.
     */
    private fun calculateSpacing(event: MotionEvent): Float {
        return try {
            val x = event.getX(0) - event.getX(1)
            val y = (event.getY(0) - event.getY(1)).toDouble()
            sqrt(x * x + y * y).toFloat()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            spacing
        }
    }

    /**
     * Empty input is ignored, so the previous lines remain.
     */
    fun setText(text: String) {
        if (text.isEmpty()) return
        reset()
        this.text = text

        if(text.isNotEmpty()){
            lines.clear()
        }

        val toTypedArray = text.split("\n")
        if (toTypedArray.isNotEmpty()) {
            toTypedArray.forEachIndexed { index, s -> lines.put(index, s) }
        } else {
            lines.put(0, text)
        }
        Log.e(tag, "setText = $text  list.size = " + toTypedArray.size)
        adjustTextSize()
    }

    /**
     * Any value other than 0, 1 or 2 falls back to centre alignment.
     */
    fun setAlign(value: Int) {
        align = when (value) {
            0 -> {
                Paint.Align.LEFT
            }
            1 -> {
                Paint.Align.CENTER
            }
            2 -> {
                Paint.Align.RIGHT
            }
            else -> {
                Paint.Align.CENTER
            }
        }
        textPaint.textAlign = align
    }

    /**
     * Scaling is relative to initialSpacing set by onPointerDown. Example: initial 200, current
     * 300 and base size 50 give 75.
     */
    fun scaleText(event: MotionEvent) {

        // 获取当前两指间的间距
        spacing = calculateSpacing(event)
        // 计算缩放比例
        scale = spacing / initialSpacing
        // 根据缩放比例重新设置文字大小
        val newTextSize = baseTextSize * scale
        textPaint.textSize = newTextSize

        adjustTextSize()
    }

    fun onPointerDown(event: MotionEvent) {

        // 获取第二个手指按下时两指间的初始间距
        initialSpacing = calculateSpacing(event)
        // Captured at gesture start so each pinch scales from the size the text had when the
        // second finger went down, not cumulatively.
        baseTextSize = textPaint.textSize

        val backRectWidth = backRect.width().toFloat()
        val backRectHeight = backRect.height().toFloat()

        Log.e(
            tag,
            "onTouchEvent  ACTION_POINTER_DOWN :   spacing => $initialSpacing"
        )
    }


    /**
     * Storing the corner makes the next adjustTextSize rebuild the rectangle here instead of
     * recentring it.
     */
    fun moveBackRect(moveX: Int, moveY: Int) {
        backRect.offset(moveX, moveY)

        startX = backRect.left
        startY = backRect.top
    }

    fun draw(canvas: Canvas) {
        // The x anchor matches textPaint alignment: the left edge plus half the padding, the right
        // edge minus half the padding, or the centre.
        val startX = when (align) {
            Paint.Align.LEFT -> {
                backRect.left.toFloat() + padding / 2f
            }
            Paint.Align.RIGHT -> {
                backRect.right.toFloat() - padding / 2f
            }
            else -> {
                backRect.centerX().toFloat()
            }
        }
        Log.e(tag, "drawTxtContent backRect!!.centerY() = ${backRect.centerY()}  distance = $baselineOffset  fontMetrics!!.top = ${fontMetrics!!.top}  fontMetrics!!.bottom = ${fontMetrics!!.bottom}")
        if (lines.size() == 1) {
            // With one line, the whole text field is drawn and centred vertically using
            // baselineOffset.
            baseline = backRect.centerY() + baselineOffset
            // 以边框为基准 +（boring调整值）= 初始坐标/baseline
            canvas.drawText(text, startX, baseline, textPaint)
        } else if (lines.size() > 1) {
            val textHeight = fontMetrics!!.bottom - fontMetrics!!.top
            // A quarter of the leftover height goes above the first line. Example: height 250, two
            // lines and textHeight 58 give leading 33.5 and baselines at top+91.5 and top+149.5.
            val leading = (backRect.height() - lines.size() * textHeight) / 4
            lines.forEach { key: Int, value: String ->
                baseline = backRect.top + leading + (key + 1) * textHeight
                Log.e(tag, "drawTxtContent key=$key baseline = $baseline")
                canvas.drawText(value, startX, baseline, textPaint)
            }
        }
    }

    /**
     * The blur radius and x/y offsets are fixed at 5; only the colour varies.
     */
    fun setShadowColor(color: Int) {
        // 设置文本阴影
        // 参数依次为：shadowRadius 阴影的 blur 半径。如果为0，则阴影被删除。
        // dx 阴影在 x 轴上的距离。
        // dy 阴影在 y 轴上的距离。
        // shadowColor 阴影的颜色
        textPaint.setShadowLayer(5f, 5f, 5f, color)
    }

    companion object {
    }
}
