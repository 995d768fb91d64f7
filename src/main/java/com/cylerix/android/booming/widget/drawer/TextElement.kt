/*
 * Holds the state of one text element: text, alignment, colors, typeface, fill and stroke effects,
 * opacity and animation. Each setter stores its value and invalidates the host drawable, so any
 * change shows on the next draw. measureLayout builds a StaticLayout wide enough to keep each line
 * unwrapped and works out the padding around the glyphs. Scale is clamped by the base class, and
 * this class keeps its own copy of the result. Color strings are parsed into ints for the paint,
 * while the raw strings go to the animation renderer.
 */
package com.cylerix.android.booming.widget.drawer

import android.graphics.Color
import android.graphics.Rect
import android.text.StaticLayout
import android.text.TextPaint

import com.cylerix.android.booming.template.model.TypefaceData
import com.cylerix.android.booming.template.model.scene.attr.TextAttr
import com.cylerix.android.booming.widget.drawer.def_anim.AnimationElement
import com.cylerix.android.booming.widget.drawer.render.BaseDrawer

import kotlin.math.max
import kotlin.math.min

abstract class TextElement : EditElement() {
    var alignment = Align.ALIGN_CENTER
        set(align) {
            field = align
            this.invalidateDrawable()
        }
    var textAnimation: AnimationElement? = null
        set(animationElement) {
            field = animationElement
            this.invalidateDrawable()
        }

    var attr: TextAttr? = null
    protected val colors = ArrayList<Int>()
    var colorIndex = 0
        set(i) {
            field = i
            this.invalidateDrawable()
        }
    /**
     * Raw strings are kept so a renderer set later through listener receives the same colors.
     */
    private var colorStrings: List<String>? = null
    protected var layout: StaticLayout? = null
        private set
    /**
     * A new renderer gets the current color strings at once.
     */
    var listener: BaseAnimRenderer? = null
        set(renderer) {
            field = renderer
            renderer?.setColors(colorStrings)
            this.invalidateDrawable()
        }
    protected val textBounds = Rect()
    protected val textPaint = TextPaint().apply {
        this.isAntiAlias = true
    }
    private val tmpBounds = Rect()
    var text = ""
        set(str) {
            field = str
            this.invalidateDrawable()
        }
    private var textScale = 1
    var typefaceData: TypefaceData? = null
        set(typefaceData) {
            field = typefaceData
            this.textPaint.typeface = typefaceData?.typeface
            this.invalidateDrawable()
        }
    var fillEffect: BaseDrawer? = null
        set(baseDrawer) {
            field = baseDrawer
            this.invalidateDrawable()
        }
    var opacity = 0
        set(i) {
            field = i
            this.invalidateDrawable()
        }
    var strokeEffect: BaseDrawer? = null
        set(baseDrawer) {
            field = baseDrawer
            this.invalidateDrawable()
        }

    /**
     * The base setter clamps the value to 1..100 and textScale copies the clamped result, so the
     * getter always returns a value in range; textScale starts at 1.
     */
    override var scale: Int
        get() {
            return textScale
        }
        set(i) {
            opacity = opacity
            super.scale = i
            textScale = super.scale
            this.invalidateDrawable()
        }

    // Maps the scale 1..100 linearly onto 15..750
    protected fun computeSize(): Float {
        return (this.scale - 1) / 99.0f * 735 + 15
    }

    /**
     * The layout width is the desired width plus 1, so no line wraps. textBounds starts empty at
     * 0, then takes the widest left and right over all lines, its top from the first line and its
     * bottom from the last. For example, ascent -40 and first-line top -30 give top -9.
     */
    protected fun measureLayout() {
        val desiredWidth = StaticLayout.getDesiredWidth(this.text, this.textPaint) + 1.0f
        this.layout = StaticLayout(this.text, this.textPaint, desiredWidth.toInt(), this.alignment.layoutAlign, 1.0f, 0.0f, false)
        this.textBounds.setEmpty()
        val split = this.text.split("\n")
        for ((index, str) in split.withIndex()) {
            this.textPaint.getTextBounds(str, 0, str.length, this.tmpBounds)
            this.textBounds.left = min(this.textBounds.left, this.tmpBounds.left)
            this.textBounds.right = max(this.textBounds.right, this.tmpBounds.right)
            if (index == 0) {
                this.textBounds.top = (this.textPaint.ascent() - this.tmpBounds.top.toFloat()).toInt() + 1
            }
            if (index == split.size - 1) {
                this.textBounds.bottom = (this.tmpBounds.bottom.toFloat() - this.textPaint.descent()).toInt() + 1
            }
        }
        // Widens the bounds to at least the layout width, so lines narrower than the layout still
        // fit.
        if (this.textBounds.right - this.textBounds.left < this.layout!!.width) {
            this.textBounds.right = this.textBounds.left + this.layout!!.width
        }
        // Left becomes 1 minus the leftmost extent, so a leftmost of -3 gives 4; after this step,
        // left and right no longer hold coordinates.
        this.textBounds.left = 1 - this.textBounds.left
        this.textBounds.right++
    }

    /**
     * Example: scale 50, factor 1 and percent 60 give a blur radius of 25 and a black shadow with
     * alpha 153.
     */
    protected fun applyShadow(percent: Int, factor: Float) {
        this.textPaint.setShadowLayer((30 * ((this.scale * factor) / 100.0f)) + 10, 0.0f, 0.0f, Color.argb((percent * 255 / 100.0f).toInt(), 0, 0, 0))
    }

    fun setAutoLayout(autoLayout: Boolean) {}

    /**
     * A string that fails to parse ends parsing at that point and keeps the colors parsed so far;
     * a colorIndex beyond the parsed list also lands in the catch. The renderer still gets the raw
     * strings afterwards.
     */
    fun setColors(list: List<String>?) {
        this.colorStrings = list
        this.colors.clear()
        try {
            list?.forEach { colorString: String ->
                this.colors.add(Color.parseColor(colorString))
            }
            if (this.colors.isNotEmpty()) {
                textPaint.color = this.colors[this.colorIndex]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listener?.setColors(this.colorStrings)
        this.invalidateDrawable()
    }
}
