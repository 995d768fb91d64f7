/*
 * Draws a still preview frame of several Lottie animations stacked in one view. loadScene gathers
 * file paths, keyframe times and ordering data from a VdScene for one aspect and sorts them.
 * loadItems then parses each file in a coroutine, applies the selected colours, seeks to the
 * keyframe and adds the drawable on the main thread. onDraw paints every loaded drawable scaled to
 * fit the view and centred, so later list entries appear on top.
 */
package com.cylerix.android.booming.widget.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.utils.LottieColorHelper

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LottiePreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Added to only on Dispatchers.Main, and read in onDraw.
     */
    private val drawables = mutableListOf<LottieDrawable>()

    /**
     * The current load. It is cancelled when a new load starts or the view detaches, so a
     * superseded load stops at its next suspension point instead of appending stale drawables.
     */
    private var loadJob: Job? = null

    override fun invalidateDrawable(drawable: Drawable) {
        super.invalidateDrawable(drawable)
        // postInvalidate works from any thread, and drawables get their progress set off the main
        // thread.
        postInvalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadJob?.cancel()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val time = System.currentTimeMillis()
        canvas?.run {
            drawColor(Color.TRANSPARENT)
            drawables.iterator().asSequence().forEach { lottie ->
                drawLottie(lottie, this)
            }
        }
        LogUtils.logDebug("onDraw time = ${System.currentTimeMillis() - time}")
    }

    fun loadScene(scene: VdScene?, aspect: Int, curSelColor: List<String>?) {
        val previewItems = mutableListOf<TimedLabel>()
        scene?.run {
            // Only layout templates whose id matches the selected layout reference for this aspect
            // are used.
            layoutTemplate?.getByAspects(aspect)?.filter {
                it.id == curSelLayoutRefId?.getByAspects(aspect)
            }?.forEach {
                it.lottieUrl?.run {
                    previewItems.add(TimedLabel(this, it.previewKeyframe, it.hierarchy))
                }
            }
            lottieAttrs.filter { it.canPreview }.forEach { item ->
                item.url.getByAspects(aspect)?.run {
                    previewItems.add(TimedLabel(this, item.previewKeyframe, item.hierarchy))
                }
            }
        }
        // sortWith is stable, so items with equal type keep insertion order, with layout items
        // ahead of lottieAttrs items.
        if (previewItems.size > 1) {
            previewItems.sortWith(PreviewKeyframeComparator())
        }

        loadItems(previewItems, curSelColor)
    }

    /**
     * Casts both arguments to TimedLabel and orders them by type ascending.
     */
    internal class PreviewKeyframeComparator<T>() : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val type1 = (o1 as TimedLabel).type
            val type2 = (o2 as TimedLabel).type

            return compareValues(type1, type2)
        }
    }

    fun loadItems(items: List<TimedLabel>, curSelColor: List<String>?) {
        loadJob?.cancel()
        // Cleared before the new load, so the view shows nothing until the first new drawable
        // arrives.
        drawables.clear()
        loadJob = CoroutineScopes.scope.launch {
            items.forEach {
                val file = File(it.name)
                // 文件存在

                if (file.exists()) {
                    val lottieFile = file.inputStream()
                    val result = LottieCompositionFactory.fromJsonInputStreamSync(lottieFile, it.name)
                    // An unparsable file is skipped, and return@forEach moves on to the next item.
                    if (result.value == null) return@forEach
                    LottieDrawable().apply {
                        setComposition(result.value)
                        val lottieHelper = LottieColorHelper()
                        lottieHelper.setLayerCallbacks(this)
                        lottieHelper.setColorCallbacks(this, curSelColor)
                        lottieHelper.setStrokeAndFillColors(this, curSelColor)
                    }.let { lottie ->
                        lottie.setBounds(0, 0, lottie.intrinsicWidth, lottie.intrinsicHeight)
                        // Keyframe time divided by composition duration, both in ms, gives a 0–1
                        // progress: time 1500 with duration 3000 gives 0.5.
                        val time = it.time / lottie.composition.duration
                        lottie.progress = time
                        lottie.callback = this@LottiePreviewView
                        withContext(Dispatchers.Main) {
                            drawables.add(lottie)
                        }
                    }
                }

            }
            withContext(Dispatchers.Main) {
                // Runs once after all items are processed, to redraw with the full set.
                postInvalidate()
            }
        }
    }

    /**
     * Reused on every draw rather than allocated per frame.
     */
    private val drawMatrix = Matrix()
    private val viewBounds = RectF()

    private fun drawLottie(lottie: LottieDrawable, canvas: Canvas) {
        try {
            canvas.save()
            drawMatrix.reset()
            viewBounds.set(
                0f, 0f, width.toFloat(),
                height.toFloat()
            )
            val bounds = lottie.bounds?.let { RectF(it) }
            // CENTER scales uniformly to fit and centres the result: a 1080×1920 animation in a
            // 540×540 view scales by 540/1920 = 0.28125 to 303.75 wide, offset about 118 from the
            // left.
            drawMatrix.setRectToRect(bounds, viewBounds, Matrix.ScaleToFit.CENTER)
            canvas.concat(drawMatrix)
            lottie.draw(canvas)
            canvas.restore()
        } catch (e: Exception) {
        }
    }
}
