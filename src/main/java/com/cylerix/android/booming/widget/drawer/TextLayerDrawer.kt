/*
 * Renders a text element through nested canvas layers: a background layer drawn by the listener, a
 * text layer that also holds the stroke effect, and a fill effect layer, all inside the first
 * layer. drawContent draws a static frame and then copies the current properties into attr.
 * drawAnimated raises the animating flag only while its own drawLayers call runs. In that call,
 * textAnimation supplies alpha, scale, translation and color, and the text goes through a reused
 * offscreen bitmap. The rect and hitArea fields are updated in place by drawLayers and shifted by
 * moveBy.
 */
package com.cylerix.android.booming.widget.drawer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.cylerix.android.booming.widget.drawer.def_anim.AnimationElement

class TextLayerDrawer : TextElement() {
    /**
     * Text box centered on the offset, returned by rect; left empty when there is no layout or no
     * text.
     */
    private val bounds3 = RectF()
    /**
     * Touch area returned by hitArea: the text box grown by padding on every side.
     */
    private val paddedBounds = RectF()
    /**
     * Reset at the start of every draw; only the animated path adds a translation and a scale to
     * it.
     */
    private val textMatrix = Matrix()
    /**
     * Shared with the animation, the listener and both effects; its fields are overwritten on
     * every draw.
     */
    private val state = PreAnimInfo()
    private var animStartTime: Long = 0
    /**
     * True only inside drawAnimated's call to drawLayers; drawContent forces it to false.
     */
    private var animating = false
    /**
     * Offscreen buffer for animated text, kept between frames and replaced only when the text size
     * changes.
     */
    private var cacheBitmap: Bitmap? = null
    private var cacheCanvas: Canvas? = null
    private val srcRect = Rect()
    private val paint = Paint()

    private val shadowPaint: Paint
    private val outlinePaint: Paint
    /**
     * With DST_OUT, an effect layer erases what lies beneath it wherever it draws; this is the
     * default when an effect supplies no blend mode.
     */
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    init {
        shadowPaint = Paint().apply {
            xfermode = clearMode
        }
        outlinePaint = Paint().apply {
            xfermode = clearMode
        }
    }

    /**
     * Does nothing when attr is null. The offset is stored as a fraction of bounds, e.g. offsetX
     * 150 in a 300-wide bounds gives 0.5.
     */
    private fun applyTextAttr() {
        val aspectMode = currentAspectMode
        //这个大小，用来计算文字的相对位置
        val width = bounds.width()
        val height = bounds.height()
        val textAttr = attr
        textAttr?.let {
            it.text = text
            //相对位置
            it.center.setByAspects(aspectMode, floatArrayOf(offsetX / width, offsetY / height))
            it.shadow = opacity
            it.align.setByAspects(aspectMode, alignment.ordinal)
            // Style id 0 is stored when no animation is set.
            it.animType = textAnimation?.styleId ?: 0
            it.fontSize.setFonstSizeByAspects(aspectMode, scale)
            it.fontUrl = typefaceData?.resItem?.localPath
            it.colorPaletteIndex = colorIndex
        }
    }

    override fun drawContent(canvas: Canvas) {
        animating = false
        drawLayers(canvas)
        //每次绘制后，都要把当前属性写回textAttr
        applyTextAttr()

    }

    override val rect: RectF get() {
        return bounds3
    }

    override val hitArea: RectF get() {
        return paddedBounds
    }

    /**
     * 1. 静态内容的画布(Layer)
     * 1.1 由监听器绘制背景
     * 2. 文字的画布(Layer)
     * 2.1 绘制文字
     * 3. 第一个效果的画布(Layer)，使用效果的混合模式
     * 3.1 绘制效果
     * 4. 第二个效果的画布(Layer)，使用效果的混合模式
     * 4.1 绘制效果
     */
    fun drawLayers(canvas: Canvas) {
        // columnWidth scales everything: text size is computeSize() times it, e.g. 0.05 × 1080 =
        // 54 px, and it is passed to the listener and both effects.
        val w = columnWidth
        textMatrix.reset()
        val s = computeSize()
        textPaint.textSize = s * w
        state.centerX = offsetX.toInt()
        state.centerY = offsetY.toInt()
        state.boundRatio = w
        //是否需要绘制动画
        val useAnim = animating && textAnimation != null
        if (useAnim) {
            state.offset = animStartTime
            // 重新布局
            measureLayout()
            state.sefWidth = (textBounds.left +
                    textBounds.right).toInt()
            state.sefHeight = (textBounds.top +
                    textBounds.bottom + layout!!.height).toInt()
            state.containerWidth = bounds.width().toInt()
            state.containerHeight = bounds.height().toInt()
            val scaleXY = textAnimation!!.getScale(state)
            state.sefScaleX = scaleXY.getScaleX()
            state.sefScaleY = scaleXY.getScaleY()
            // The returned value is used as a 1-based index into colors: 1 picks colors[0].
            textAnimation?.getRotate(state)?.let { it ->
                textPaint.color =
                    colors[it.toInt() - 1].toInt()
            }

            val alpha = textAnimation!!.getAlpha(state)
            textPaint.alpha = alpha
            // Shadow opacity follows text alpha, e.g. opacity 200 at alpha 128 gives about 100.
            applyShadow(opacity * alpha / 255, w)

            // 阴影改变后重新布局
            measureLayout()

            val translate = textAnimation!!.getTranslate(state)
            textMatrix.preTranslate(translate.x, translate.y)

            // The cache is reallocated whenever the text size changes; each side is kept at least
            // one pixel so createBitmap never receives a zero or negative size.
            val cacheW = state.sefWidth.coerceAtLeast(1)
            val cacheH = state.sefHeight.coerceAtLeast(1)
            // The bitmap is reused while its size matches the text box, so it is not allocated on
            // every frame.
            if (cacheBitmap == null || cacheBitmap!!.width != cacheW || cacheBitmap!!.height != cacheH) {
                // The old bitmap is recycled before its replacement is assigned.
                cacheBitmap?.recycle()
                // 动效文字先绘制到缓冲区
                cacheBitmap = Bitmap.createBitmap(
                    cacheW,
                    cacheH,
                    Bitmap.Config.ARGB_8888
                )

                cacheCanvas = Canvas(cacheBitmap!!)
            }
        } else {
            // Static frames use full alpha, no scale and a zero time offset.
            textPaint.alpha = 255
            applyShadow(opacity, w)
            measureLayout()

            state.sefScaleX = 1f
            state.sefScaleY = 1f
            state.offset = 0
            state.sefWidth = (textBounds.left + textBounds.right).toInt()
            state.sefHeight = (textBounds.top + textBounds.bottom + layout!!.height).toInt()
            state.containerWidth = bounds.width().toInt()
            state.containerHeight = bounds.height().toInt()
        }

        // 文字绘制时的偏移值
        val w2 = state.sefWidth / 2.0f
        val h2 = state.sefHeight / 2.0f
        val tx = w2 - textBounds.left
        val ty = h2 - textBounds.top

        // 创建画布，进行渲染
        // start layer 1. 静态内容的画布(Layer)
        canvas.saveLayer(bounds, paint)
        canvas.save()
        canvas.translate(offsetX, offsetY)

        // 调用监听器自定义绘制
        listener?.apply {
            setScale(w)
        }

        // 1.1 由监听器绘制背景
        if (animating) {
            listener?.drawAnimated(canvas, state)
        } else {
            listener?.drawStatic(canvas, state)
        }

        canvas.restore()

        // start layer 2. 文字的画布(Layer)
        canvas.saveLayer(bounds, paint)
        canvas.save()
        canvas.translate(offsetX, offsetY)

        // 2.1 绘制文字
        if (useAnim) {
            // 需要进行动效处理
            cacheBitmap?.eraseColor(0)
            cacheCanvas?.save()
            cacheCanvas?.translate(textBounds.left.toFloat(), textBounds.top.toFloat())
            layout!!.draw(cacheCanvas!!)
            cacheCanvas?.restore()
            srcRect.set(0, 0, cacheBitmap!!.width, cacheBitmap!!.height)
            val anchor = textAnimation!!.getAnchor(state)
            // The scale pivot is the anchor measured from the box center: an anchor of (0,0) on a
            // 200×80 box scales about (100,40).
            textMatrix.preScale(state.sefScaleX, state.sefScaleY, anchor.x + w2, anchor.y + h2)
            canvas.save()
            canvas.translate(-w2, -h2)
            canvas.concat(textMatrix)
            // srcRect serves as both source and destination, so the bitmap is drawn 1:1 and
            // textPaint's alpha applies.
            canvas.drawBitmap(cacheBitmap!!, srcRect, srcRect, textPaint)
            canvas.restore()
        } else {
            // In the static path textMatrix is still the identity, so only the centering shift
            // applies.
            canvas.translate(-tx, -ty)
            canvas.concat(textMatrix)
            layout!!.draw(canvas)
        }


        canvas.restore()
        // The blend mode is reset on every draw so that a stroke effect removed since the last
        // frame does not keep its mode.
        shadowPaint.xfermode = clearMode
        strokeEffect?.apply {
            shadowPaint.xfermode = this.getXfermode()
        }
        // start layer 3. 第一个效果的画布(Layer)
        canvas.saveLayer(bounds, shadowPaint)
        canvas.translate(offsetX, offsetY)
        // 3.1 绘制效果
        strokeEffect?.apply {
            setScale(w)
        }
        // drawIn is used for animated frames, drawOut for static ones.
        if (useAnim) {
            // 需要进行动效处理
            strokeEffect?.drawIn(canvas, state)
        } else {
            strokeEffect?.drawOut(canvas, state)
        }
        canvas.restore()
        // end layer 3. 第一个效果的画布(Layer)

        canvas.restore()
        // end layer 2. 文字的画布(Layer)

        if (layout != null && text.isNotEmpty()) {
            // 有布局和文字时，点击区域是文字区域向外扩展padding
            rect.set(
                offsetX - w2, offsetY - h2,
                offsetX + w2, offsetY + h2
            )
            // E.g. offset (300,400), w2 100, h2 40 and padding 20 give rect (200,360,400,440) and
            // hitArea (180,340,420,460).
            hitArea.set(
                rect.left - padding, rect.top - padding,
                rect.right + padding, rect.bottom + padding
            )
        } else {
            // 没有布局或文字时，使用 offsetX offsetY 与 padding 确定点击区域
            rect.setEmpty()
            // With no text, the touch area is a square of side 2×padding around the offset.
            hitArea.set(
                offsetX - padding, offsetY - padding,
                offsetX + padding, offsetY + padding
            )
        }
        outlinePaint.xfermode = clearMode
        fillEffect?.apply {
            outlinePaint.xfermode = this.getXfermode()
        }
        // start layer 4. 第二个效果的画布(Layer)
        canvas.saveLayer(bounds, outlinePaint)
        canvas.translate(offsetX, offsetY)
        // 4.1 绘制效果
        fillEffect?.apply {
            setScale(w)
        }
        if (useAnim) {
            // 需要进行动效处理
            fillEffect?.drawIn(canvas, state)
        } else {
            fillEffect?.drawOut(canvas, state)
        }
        canvas.restore()
        // end layer 4. 第二个效果的画布(Layer)
        canvas.restore()
        // end layer 1. 静态内容的画布(Layer)
    }

    /**
     * The time is stored as state.offset; the flag is cleared again after the draw.
     */
    override fun drawAnimated(canvas: Canvas, time: Long) {
        animating = true
        animStartTime = time
        drawLayers(canvas)
        animating = false
    }

    override fun getAnimation(): AnimationElement? {
        return textAnimation
    }

    override fun moveBy(dx: Float, dy: Float) {
        offsetX += dx
        offsetY += dy

        // The shared matrix holds only this delta, so the stored box and touch area follow the
        // move before the next draw recomputes them.
        matrix.reset()
        matrix.preTranslate(dx, dy)

        matrix.mapRect(rect)
        matrix.mapRect(hitArea)
    }
}
