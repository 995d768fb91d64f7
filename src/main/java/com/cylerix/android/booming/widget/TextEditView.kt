/*
 * Keeps a set of text items, draws them, and draws a rounded background behind the selected one. A
 * touch down picks the text under the finger and starts a drag that moves it by raw screen deltas.
 * A second pointer switches to scaling, which is handed to the current text. Any up rechecks the
 * selection against the down point and notifies the listener. setText adds a new item sized from
 * the dimensions recorded in onLayout, so it needs a layout pass first.
 */
package com.cylerix.android.booming.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View

import com.cylerix.android.booming.widget.model.TextModel

import kotlin.jvm.JvmOverloads

class TextEditView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val stateNone = 0
    private val stateDrag = 1
    private val stateScale = 2
    /**
     * Set to drag on a down that lands on the current text, to scale on a second pointer, and back
     * to none on any up.
     */
    private var eventState = stateNone

    var spacing = 0.0f
    var scaleSpacing = 0.0f

    //放大倍数
    var scale = 1.0f

    interface OnStateListener {
        fun onMoveStateChanged(isMove: Boolean)
        fun onActionUp()
    }

    /**
     * Told on every move whether the text is being moved or scaled, and told on every up.
     */
    var onStateListener: OnStateListener? = null

    //父布局的宽高
    var parentWidth = 0
    /**
     * Passed to each new TextModel in setText; a text added before the first layout gets 0 for
     * both.
     */
    var parentHeight = 0

    //当前文字是否被选中
    private var selected = false

    var currentText: TextModel? = null

    /**
     * View-local point of the last down, used for hit tests on both down and up.
     */
    var donw_x = 0f
    var donw_y = 0f

    var lastX = 0
    /**
     * Raw screen position of the previous drag event, so each move shifts the text only by the
     * distance since the last event.
     */
    var lastY = 0

    private var canMove = false

    val TAG = "TextEditView"

    //用于存取所有添加的文字，key 为 添加时的顺序
    private val texts = SparseArray<TextModel>()

    private fun drawTexts(canvas: Canvas) {
        for (i in 0 until texts.size()) {
            val text = texts.valueAt(i)
            text.draw(canvas)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Drawn before the texts so the background sits underneath; the text's stroke width
        // doubles as the corner radius.
        if (selected && currentText != null) {
            val rect = currentText!!.getBackRect()
            canvas!!.drawRoundRect(
                    rect.left.toFloat(),
                    rect.top.toFloat(),
                    rect.right.toFloat(),
                    rect.bottom.toFloat(),
                    currentText!!.getStrokeWidth(),
                    currentText!!.getStrokeWidth(),
                    currentText!!.getPaint()
            )
        }
        canvas!!.save()
        drawTexts(canvas)
        canvas.restore()
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        parentWidth = right - left
        parentHeight = bottom - top
        Log.e(TAG, "onLayout left=$left top=$top right=$right bottom=$bottom \n parentWidth =$parentWidth parentHeight=$parentHeight")
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var result = false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (eventState == stateDrag) {
                    onStateListener?.onMoveStateChanged(canMove)

                    if (canMove) {
                        val offsetX = (event.rawX - lastX).toInt()
                        val offsetY = (event.rawY - lastY).toInt()

                        currentText?.moveBackRect(offsetX, offsetY)

                        lastX = event.rawX.toInt()
                        lastY = event.rawY.toInt()
                    }

                } else if (eventState == stateScale) {
                    // While scaling, the text only changes if it was selected on the down.
                    onStateListener?.onMoveStateChanged(selected)

                    if (selected) {
                        currentText?.scaleText(event)
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                eventState = stateScale
                currentText?.onPointerDown(event)
                Log.d(TAG, "onTouchEvent ACTION_POINTER_DOWN: eventType = $eventState")
                result = true
            }
            MotionEvent.ACTION_DOWN -> {
                donw_x = event.x
                donw_y = event.y
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()

                val current = currentText
                // A down that misses the current text returns false, so this view gets no more
                // events from that gesture.
                if (current != null && current.getBackRect().contains(donw_x.toInt(), donw_y.toInt())) {
                    result = true
                    selected = true
                } else {
                    result = false
                    selected = false
                }

                if (selected) {
                    eventState = stateDrag

                    canMove = true

                    // The last text in key order that contains the point wins, so overlapping
                    // texts resolve to the latest one added.
                    for (i in 0 until texts.size()) {
                        val key = texts.keyAt(i)
                        val text = texts.valueAt(i)
                        if (text.getBackRect().contains(donw_x.toInt(), donw_y.toInt())) {
                            this.currentText = text
                        }
                    }
                    val selectedText = currentText
                    if (selectedText != null && !selectedText.getBackRect().contains(donw_x.toInt(), donw_y.toInt())) {
                        selected = false
                        canMove = false
                    }
                } else {
                    // A tap on a text that is not current only makes it current; the next tap on
                    // it selects it and drags it.
                    for (i in 0 until texts.size()) {
                        val key = texts.keyAt(i)
                        val text = texts.valueAt(i)
                        if (text.getBackRect().contains(donw_x.toInt(), donw_y.toInt())) {
                            this.currentText = text
                        }
                    }
                }
                Log.d(TAG, "onTouchEvent ACTION_DOWN: eventType = $eventState")
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP -> {
                val current = currentText
                // This uses the down point, not the up point, against the rectangle as it stands
                // after any drag.
                if (current != null && current.getBackRect().contains(donw_x.toInt(), donw_y.toInt())) {
                    result = true
                    selected = true
                } else {
                    result = false
                    selected = false
                }

                onStateListener?.onActionUp()
                eventState = stateNone
            }
        }
        // Redraws after every event, whatever its type.
        invalidate()
        Log.e("result", "event.actionMasked >> ${event.actionMasked}  result = $result")
        return result
    }

    fun setCanMove(canMove: Boolean) {
        this.canMove = canMove
    }

    fun setSelect(select: Boolean) {
        this.selected = select
    }

    fun setShadowLayer(layerColor: Int) {
        currentText?.setShadowColor(layerColor)
        invalidate()
    }

    fun setText(content: String) {
        if (content.isEmpty()) return
        // The new text becomes current. It is keyed by the count of texts, which gives keys 0, 1,
        // 2 and so on while nothing is removed.
        currentText = TextModel(parentWidth, parentHeight)
        texts.put(texts.size(), currentText)
        currentText?.setText(content)
        invalidate()
    }

    /**
     * Like setShadowLayer, this affects only the current text and does nothing when there is none.
     */
    fun setTextAlign(align: Int) {
        currentText?.setAlign(align)
        invalidate()
    }
}
