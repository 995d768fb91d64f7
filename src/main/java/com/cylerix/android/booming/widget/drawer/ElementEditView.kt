/*
 * Turns touches into edits on an EditDrawable layer that the view draws and sizes to its own
 * bounds. Single-pointer events feed a GestureDetector for double tap, long press, drag and single
 * tap. Events with more than one pointer feed a ScaleGestureDetector for pinch scaling. Boolean
 * flags record what happened during a gesture, and on ACTION_UP the view reports finished moves
 * and scales to EditCallback. The layer asks for redraws through invalidateDrawable.
 */
package com.cylerix.android.booming.widget.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.cylerix.android.base.utils.LogUtils

class ElementEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The layer's callback is set to this view in init, so its invalidations reach
     * invalidateDrawable below.
     */
    @Suppress("LeakingThis")
    val editLayer = EditDrawable(context)

    private val gestureDetector: GestureDetector
    private val scaleDetector: ScaleGestureDetector

    /**
     * Whether the current drag started on the layer. It is reset on each DOWN and POINTER_DOWN, so
     * containsPoint is checked until the first hit and then cached for that gesture.
     */
    private var hitSelected = false

    private var scaled = false

    /**
     * Set when a pinch ends and cleared at the next ACTION_DOWN. Until then, scroll moves and
     * single-tap selection are ignored, so lifting fingers after a pinch does not drag or
     * reselect.
     */
    private var scaleEnded = false

    /**
     * Set by a long press and consumed at ACTION_UP, which then selects at the lift point.
     * POINTER_UP clears it.
     */
    private var longPressed = false

    /**
     * Marks that a drag moved the selection, so ACTION_UP releases the parent's interception and
     * reports onMoveDone.
     */
    private var moved = false

    var callback: EditCallback? = null

    init {
        editLayer.callback = this
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent?): Boolean {
                LogUtils.logDebug("文字被双击啦。。。onDoubleTap")
                e?.run {
                    editLayer.selectOrIgnoreAt(x, y)
                }
                return super.onDoubleTap(e)
            }

            override fun onLongPress(e: MotionEvent?) {
                longPressed = true
                super.onLongPress(e)
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if (e1 != null && !scaleEnded) {
                    if (!hitSelected) {
                        hitSelected = editLayer.containsPoint(e1.x, e1.y)
                    }
                    if (hitSelected) {
                        Log.d("ElementEditView", "onScroll: ${-distanceX}  ${-distanceY}")
                        moved = true
                        // distanceX is the previous position minus the current one, so negating it
                        // gives finger travel: moving right 10px gives distanceX -10 and
                        // moveSelected(10, …).
                        editLayer.moveSelected(-distanceX, -distanceY)

                        // Stops the parent from taking over the drag unless the selection is the
                        // layer itself. ACTION_UP undoes this when moved is set.
                        if (editLayer.selected !is EditDrawable)
                            parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // A drag that starts outside the selection passes false to updateSelection
                        // instead of moving anything.
                        editLayer.updateSelection(false)
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY)
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                e?.run {
                    if (!scaleEnded) {
                        editLayer.selectElementAt(x, y)
                    }
                }
                return super.onSingleTapConfirmed(e)
            }
        })
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector?): Boolean {
                Log.d("ElementEditView", "onScale: ")
                // scaleFactor is the ratio since the previous scale event, and a null detector
                // yields 1f, meaning no change.
                editLayer.scaleSelected(detector?.also { it.scaleFactor }?.scaleFactor ?: 1f)
                return super.onScale(detector)
            }

            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                Log.d("ElementEditView", "onScaleBegin: ")
                scaled = true
                // Calls captureScale before the first onScale and resetScale in onScaleEnd, so the
                // two always bracket a pinch.
                editLayer.captureScale()
                return super.onScaleBegin(detector)
            }

            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                Log.d("ElementEditView", "onScaleEnd: ")

                scaleEnded = true
                editLayer.resetScale()
                super.onScaleEnd(detector)
            }
        })
    }

    override fun invalidateDrawable(drawable: Drawable) {
        super.invalidateDrawable(drawable)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            editLayer.draw(this)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        editLayer.setBounds(0, 0, w, h)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // Cleared before dispatch so a new gesture starts without the previous pinch's block.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) scaleEnded = false
        // Once a second finger is down, events go only to the scale detector, so drags and taps
        // are not seen mid-pinch.
        if (event.pointerCount > 1) {
            scaleDetector.onTouchEvent(event)
        } else {
            gestureDetector.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                hitSelected = false
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                hitSelected = false
            }

            MotionEvent.ACTION_POINTER_UP -> {
                longPressed = false
            }

            MotionEvent.ACTION_UP -> {
                // 允许其他控件获得拦截权
                if (moved) {
                    moved = false
                    Log.d("ElementEditView", "onMoveDone: ")
                    parent.requestDisallowInterceptTouchEvent(false)
                    callback?.onMoveDone(editLayer.selected)
                }

                if (scaled) {
                    scaled = false
                    Log.d("ElementEditView", "onScaleDone: ")
                    callback?.onScaleDone(editLayer.selected)
                }
                // A long press selects at the point where the finger lifts. Otherwise the layer's
                // guides are cleared.
                if (longPressed) {
                    // 长按单击
                    longPressed = false
                    editLayer.selectElementAt(event.x, event.y)
                } else {
                    editLayer.clearGuides()
                }

            }
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true
    }

    /**
     * Receives editLayer.selected, untyped, after a drag or a pinch finishes.
     */
    interface EditCallback {
        fun onMoveDone(element: Any?)
        fun onScaleDone(element: Any?)
    }
}
