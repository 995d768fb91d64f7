/*
 * Draws audio amplitudes as vertical pillars on a horizontally scrollable strip and turns the
 * scroll position into an offset for a CropCallback. setSoundData sets the scale: it works out
 * framesPerPillar and pixelsPerUnit from the duration, then averages the samples into one height
 * per pillar. Touches go through a GestureDetectorCompat. Drags move scrollX inside clamped
 * bounds, and flings run on an OverScroller stepped by FlingRunnable. Both report -(scrollX -
 * dp30) * pixelsPerUnit. onDraw shifts the canvas by scrollX, and seekTo turns an offset back into
 * scrollX.
 */
package com.cylerix.android.booming.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import androidx.core.view.GestureDetectorCompat
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.R
import kotlin.math.max
import kotlin.math.min

@SuppressLint("UseCompatLoadingForDrawables")
class MusicCropView(context: Context, attrs: AttributeSet) : View(context, attrs),
        GestureDetector.OnGestureListener {
    /**
     * Unrounded frames per pillar, taken from the duration; framesPerPillar is its truncated
     * value.
     */
    private var framesPerUnit = 0F
    /**
     * Scroll distance in pixels is multiplied by this to give the reported offset, and seekTo
     * divides by it.
     */
    private var pixelsPerUnit = 0F
    private val pillarGap: Float
    private val pillarSpacing: Float
    private var adjustedPillarWidth: Float
    /**
     * Number of frames averaged into one pillar; the setSoundData methods keep it at least 1.
     */
    private var framesPerPillar = 1
    private var pixelsPerSecond = 23.22F
    private var pillarWidth: Float
    private var maxPillarHeight: Float
    private var baselineY: Float
    /**
     * One height per pillar. onDraw reads it only while soundLength is nonzero, which only
     * setSoundData sets, so it is filled before it is used.
     */
    private lateinit var heights: FloatArray
    /**
     * Holds the scaled arrays that buildFloatSamples appends; onDraw never reads it.
     */
    private var mutableFloatArray: MutableList<FloatArray> = ArrayList()
    /**
     * Raw arrays appended by setAsynSoundData.
     */
    private val soundFrames = ArrayList<IntArray>()
    private val sampleStep = 56

    private val dp8: Float = context?.resources?.getDimension(R.dimen.common_8dp) ?: 0F
    private val dp30: Float = context?.resources?.getDimension(R.dimen.common_30dp) ?: 0F
    private val dp205: Float = context?.resources?.getDimension(R.dimen.common_205dp) ?: 0F
    private val dp265: Float = context?.resources?.getDimension(R.dimen.common_265dp) ?: 0F
    private val dp72: Float = context?.resources?.getDimension(R.dimen.common_72dp) ?: 0F
    private val dp1: Float = context?.resources?.getDimension(R.dimen.common_1dp) ?: 0F
    private val dp2: Float = context?.resources?.getDimension(R.dimen.common_2dp) ?: 0F
    /**
     * Canvas translation in pixels. dp30 means offset 0, and more negative values mean later
     * positions in the track.
     */
    private var scrollX = 0F
    private var soundLength = 0
    /**
     * Right end of the highlighted window, measured from dp30: pillars whose screen x lies between
     * dp30 and playheadX + dp30 get color c5.
     */
    private val playheadX: Float = dp205
    private val edgePadding: Float = dp8

    private var rectWidth: Float = dp265

    private var callback: CropCallback? = null
    val TAG = "MusicCropView"

    /**
     * Touch-down is reported first so the layout can pause. Stopping a running fling keeps
     * FlingRunnable from moving scrollX under the finger. Returning true makes the detector claim
     * the gesture, so the later scroll and fling events arrive.
     */
    override fun onDown(e: MotionEvent): Boolean {
        callback?.onTouchDown()
        if (scroller.computeScrollOffset()) {
            scroller.abortAnimation()
        }

        return true
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
    ): Boolean {
        // distanceX is the previous x minus the current x, so subtracting it makes the content
        // follow the finger.
        scrollX -= distanceX
        // scrollX is clamped between two bounds. It cannot go below the value that puts the last
        // pillar at the window's right edge, playheadX + dp30. It cannot go above dp30, where time 0
        // sits at the left edge of the window; that bound is applied last, so it wins when the
        // waveform is shorter than the window.
        scrollX =
                max(scrollX, -(soundLength / framesPerPillar * (adjustedPillarWidth + pillarGap)).toInt() + playheadX.toInt() - pillarWidth.toInt() + dp30)
        scrollX = min(scrollX, dp30)
        LogUtils.logDebug(TAG + " onScroll " + scrollX + "  " + (-scrollX * (pixelsPerUnit)))

        // Offset measured from time 0. For example, with scrollX 50 pixels below dp30 and
        // pixelsPerUnit 100, the offset is 5000.
        callback?.onScrolled(-(scrollX - dp30) * (pixelsPerUnit))
        invalidate()
        return true
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    /**
     * The detector has no callback for releasing after a drag, so ACTION_UP is caught here;
     * onTouchUp fires on every release, before the detector sees the event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (event.actionMasked == MotionEvent.ACTION_UP) {
            LogUtils.logDebug(TAG + " onTouchEvent " + event.actionMasked)
            callback?.onTouchUp(-(scrollX - dp30) * (pixelsPerUnit))
        }
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Starts the scroller at the current scrollX and leaves the frame-by-frame motion to
     * FlingRunnable; the offset is reported only when that runnable sees the fling end.
     */
    override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
    ): Boolean {
        val start = scrollX.toInt()
        val max = 0
        val min = -(soundLength / framesPerPillar * (adjustedPillarWidth + pillarGap)).toInt() + playheadX.toInt() - pillarWidth.toInt()
        // The fling uses the same bounds as the clamp in onScroll, so a fling cannot leave the
        // range a drag allows (the lower bound no higher than the upper one).
        scroller.fling(start, 0, velocityX.toInt(), 0, min.coerceAtMost(max) + dp30.toInt(), max + dp30.toInt(), 0, 0)
        LogUtils.logDebug(TAG + " onFling " + scrollX + "  " + (-scrollX * (pixelsPerUnit)))
        postOnAnimation(flingRunnable)
        return false
    }


    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * pillarGap equals pillarWidth, so pillarSpacing is twice dp2. Pillars are drawn upward from
     * baselineY, which is dp72, the tallest a pillar can be.
     */
    init {
        pillarWidth = dp2
        pillarGap = pillarWidth
        adjustedPillarWidth = dp1
        pillarSpacing = pillarWidth + pillarGap
        maxPillarHeight = dp72
        rectWidth = dp265
        baselineY = maxPillarHeight
        paint.strokeWidth = pillarWidth
        var rectF = RectF(
            0F,
            0F, rectWidth - edgePadding, maxPillarHeight
        )
        LogUtils.logDebug("MusicCropView dp8$dp8  view8$edgePadding")
    }


    private var gestureDetector: GestureDetectorCompat = GestureDetectorCompat(context, this)
    private var scroller: OverScroller = OverScroller(context)

    /**
     * Each frame copies the scroller's currX into scrollX and reposts itself; once
     * computeScrollOffset returns false, it reports the final offset a single time.
     */
    inner class FlingRunnable : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()) {
                scrollX = scroller.currX.toFloat()
                invalidate()
                postOnAnimation(this)
            } else {
                LogUtils.logDebug(TAG + " onFling AnimRunnable " + scrollX)
                callback?.onScrolled(-(scrollX - dp30) * (pixelsPerUnit))
            }
        }
    }

    private val flingRunnable = FlingRunnable()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Pillars are laid out from x 0 in content coordinates; this translation is the only thing
        // that scrolls them.
        canvas.translate(scrollX, 0F)
        if (soundLength != 0) {
            val pillarCount = soundLength / framesPerPillar
            for (i in 0 until pillarCount) {
                val scrollNum = i * (adjustedPillarWidth + pillarGap)
                // Screen x is scrollNum + scrollX, and both window ends are exclusive.
                if ((scrollNum + scrollX < playheadX + dp30 && scrollNum + scrollX > dp30)) {
                    paint.color = resources.getColor(R.color.c5)
                } else paint.color = resources.getColor(R.color.c4)
                canvas.drawLine(
                        scrollNum, baselineY, scrollNum, baselineY - heights[i], paint
                )
            }
        }
    }

    /**
     * Clamps each value to 255 and scales it to 0..maxPillarHeight, so 300 becomes 255 and then
     * dp72; the result goes into mutableFloatArray, not heights.
     */
    private fun buildFloatSamples(buildFloat: IntArray) {
        val floats = FloatArray(buildFloat.size)
        val gainFactor = maxPillarHeight / 255
        for (i in floats.indices) {
            val intensity = if (buildFloat[i] > 255) 255 else buildFloat[i]
            floats[i] = (intensity * gainFactor).toFloat()
        }
        mutableFloatArray.add(floats)
    }

    /**
     * Uses the same scale math as setSoundData, but leaves soundLength as it was, so onDraw draws
     * only what an earlier setSoundData set up.
     */
    fun setAsynSoundData(soundData: IntArray, duration: Long, callback: CropCallback) {
        soundFrames.add(soundData)
        this.callback = callback
        // Long divided by Float gives a Float. For example, with a duration of 15000 and a
        // pillarSpacing of 4 pixels, this is 15000 / 224 ≈ 66.96.
        pixelsPerUnit = duration / (sampleStep * pillarSpacing)
        // This is the frames per pillar before truncation. For example, a duration of 15000 gives
        // 15000 / 56 / 23.22 ≈ 11.54, so framesPerPillar is 11. It is kept at least 1, so the
        // later divisions by it never divide by zero.
        framesPerUnit = duration.toFloat() / sampleStep / pixelsPerSecond
        LogUtils.logDebug(TAG + " framePerPillar " + framesPerUnit)
        framesPerPillar = max(1, framesPerUnit.toInt())
        val perDp: Float = (framesPerUnit / pillarSpacing)
        LogUtils.logDebug(TAG + " perDp " + perDp)
        val totalRealDistance = framesPerPillar / perDp
        LogUtils.logDebug(TAG + " totalRealDistance " + totalRealDistance)
        // This makes adjustedPillarWidth + pillarGap, the distance between drawn pillars, equal
        // pillarSpacing * framesPerPillar / framesPerUnit. With spacing 4, 11 and 11.54, that is
        // about 3.81.
        adjustedPillarWidth =
                pillarWidth - (pillarSpacing - totalRealDistance)
        LogUtils.logDebug(TAG + " real_distance " + adjustedPillarWidth)
        buildFloatSamples(soundData)
        invalidate()
    }

    fun getMutableFloatArray(): MutableList<FloatArray> {
        return this.mutableFloatArray
    }

    fun setMutableFloatArray(mutableFloatArray: MutableList<FloatArray>) {
        this.mutableFloatArray = mutableFloatArray
    }

    /**
     * soundLength and framesPerPillar must be set before computeHeights, which sizes heights from
     * them.
     */
    fun setSoundData(
            soundData: IntArray, soundLength: Int,
            duration: Long, callback: CropCallback
    ) {
        this.soundLength = soundLength
        this.callback = callback
        pixelsPerUnit = duration / (sampleStep * pillarSpacing)
        framesPerUnit = duration.toFloat() / sampleStep / pixelsPerSecond
        LogUtils.logDebug(TAG + " framePerPillar " + framesPerUnit)
        framesPerPillar = max(1, framesPerUnit.toInt())
        val perDp: Float = (framesPerUnit / pillarSpacing)
        LogUtils.logDebug(TAG + " perDp " + perDp)
        val totalRealDistance = framesPerPillar / perDp
        LogUtils.logDebug(TAG + " totalRealDistance " + totalRealDistance)
        adjustedPillarWidth =
                pillarWidth - (pillarSpacing - totalRealDistance)
        LogUtils.logDebug(TAG + " real_distance " + adjustedPillarWidth)
        computeHeights(soundData)
        invalidate()
    }


    /**
     *  每根柱子取对应帧振幅的平均值作为高度
     * */
    private fun computeHeights(buildFloat: IntArray) {
        // Integer division drops trailing frames that do not fill a whole pillar. The loop reads
        // buildFloat up to soundLength, so soundData needs at least that many values.
        heights = FloatArray(soundLength / framesPerPillar)
        var total = 0F
        var iterations = 0
        var chunkSize = soundLength
        var gainFactor = maxPillarHeight / 255
        for (i in 0 until chunkSize) {

            val intensity = if (buildFloat[i] > 255) 255 else buildFloat[i]
            if (iterations != framesPerPillar) {
                total += intensity * gainFactor
                ++iterations
            }
            if (iterations == framesPerPillar) {
                // Here i + 1 is a multiple of framesPerPillar. With framesPerPillar 11, frame 10
                // completes pillar 0 and frame 21 completes pillar 1.
                heights[((i + 1) / framesPerPillar) - 1] =
                        ((total / framesPerPillar.toFloat()).toFloat())
                total = 0F
                iterations = 0
            }
        }


    }

    interface CropCallback {
        fun onTouchDown()
        fun onTouchUp(offset: Float)
        fun onScrolled(offset: Float)
    }

    /**
     * Reverses the offset formula. For example, offset 5000 with pixelsPerUnit 100 gives scrollX =
     * dp30 - 50. It is not clamped and calls no callback.
     */
    fun seekTo(offsetTime: Float) {
        scrollX = -offsetTime / pixelsPerUnit + dp30
        invalidate()
    }

}
