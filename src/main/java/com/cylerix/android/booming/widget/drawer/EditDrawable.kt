/*
 * Draws a stack of editable elements on one canvas, tracks which one a touch picked, and draws a
 * rounded border around that element with alignment guides on top. Touch handlers call
 * selectOrIgnoreAt or selectElementAt to pick the topmost element under the point, falling back to
 * this drawable itself; moveSelected and scaleSelected then act on that pick. Scaling is relative,
 * so captureScale must record the element's scale before scaleSelected multiplies it. Adding,
 * removing and clearing elements go through updateSelection, which resets the guides and redraws.
 */
package com.cylerix.android.booming.widget.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.cylerix.android.base.coustom.DensityUtils

class EditDrawable(context: Context) : Drawable() {
    /**
     * Scale recorded by captureScale at the start of a gesture; scaleSelected multiplies this
     * value rather than the element's live scale, and resetScale returns it to 1.
     */
    private var baseScale = 1
    private val borderPaint: Paint = Paint().apply {
        this.isAntiAlias = true
        this.strokeWidth = DensityUtils.dp2px(1f).toFloat()
        this.color = Color.BLUE
        this.style = Paint.Style.STROKE
    }
    private val helper = AlignmentGuide(context)
    var listener: DrawCallback? = null
    private val elements = ArrayList<EditElement>()
    /**
     * Holds an EditElement, this drawable itself when a touch hit no element, or null after
     * updateSelection(false).
     */
    var selected: Any? = null
        private set

    /**
     * When the background is selected every point counts as inside; when an element is, only its
     * hit area does; with nothing selected the result is false.
     */
    fun containsPoint(x: Float, y: Float): Boolean {
        return when (val any = selected) {
            is EditDrawable -> true
            is EditElement -> any.hitArea.contains(x, y)
            else -> false
        }
    }

    override fun draw(canvas: Canvas) {
        elements.forEach { element: EditElement ->
            element.drawContent(canvas)
        }
        // Bounds follow the canvas size on each frame; Drawable.setBounds calls onBoundsChange
        // only when they differ, and that copies the rect into every element.
        setBounds(0, 0, canvas.width, canvas.height)
        // This drawable is not an EditableLayer, so the border is drawn only when an element is
        // selected.
        when (val scene = selected) {
            is EditableLayer -> {
                canvas.drawRoundRect(scene.hitArea, DensityUtils.dp2px(2f).toFloat(), DensityUtils.dp2px(2f).toFloat(), borderPaint)
            }
        }
        // Guides are drawn last so they sit above the elements and the border.
        helper.drawLines(canvas, borderPaint)
    }

    fun captureScale() {
        when (val any = this.selected) {
            is EditElement -> {
                any.scale.let {
                    this.baseScale = it
                }
            }
        }
    }

    fun resetScale() {
        this.baseScale = 1
    }

    /**
     * Keeps each element's bounds equal to this drawable's bounds, which columnWidth and
     * distributeElements rely on.
     */
    override fun onBoundsChange(rect: Rect?) {
        super.onBoundsChange(rect)
        if (rect == null) {
            return
        }
        elements.forEach { element: EditElement ->
            element.bounds.set(rect)
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(i: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    /**
     * Searches from the last added element, which is drawn on top, so the topmost hit wins. A logo
     * element without an image URL fires onReset and leaves the selection as it was. A miss
     * selects this drawable. Always returns true.
     */
    fun selectElementAt(x: Float, y: Float): Boolean {
        elements.asReversed().forEach { element: EditElement ->
            if (element.hitArea.contains(x, y)) {
                if (element is BaseLogoDrawer) {
                    if (element.logoAttr?.imgUrl == null) {
                        listener?.onReset()
                        return true
                    }
                }
                this.selected = element
                listener?.onEnd(selected)
                updateSelection(true)
                return true
            }
        }
        this.selected = this
        listener?.onEnd(selected)
        updateSelection(true)
        return true
    }

    /**
     * Same topmost-first search as selectElementAt but fires onStart; a hit on a logo element
     * returns without changing the selection or firing anything.
     */
    fun selectOrIgnoreAt(x: Float, y: Float): Boolean {
        elements.asReversed().forEach { element: EditElement ->
            if (element.hitArea.contains(x, y)) {
                if (element is BaseLogoDrawer) {
                    return true
                }
                this.selected = element
                listener?.onStart(selected)
                updateSelection(true)
                return true
            }
        }
        this.selected = this
        listener?.onStart(selected)
        updateSelection(true)
        return true
    }

    /**
     * Does not move the element here; it hands the element, the current bounds and the point to
     * the guide helper, then redraws.
     */
    fun moveSelected(x: Float, y: Float) {
        when (val any = selected) {
            is EditDrawable -> {
                return
            }
            is EditElement -> {
                helper.updateGuides(any, getBounds(), x, y)
                invalidateSelf()
            }
        }
    }

    fun clearGuides() {
        this.helper.reset()
        invalidateSelf()
    }

    /**
     * Example: baseScale 20 and factor 1.5 give 30; toInt truncates, and the element's setter
     * clamps, so a factor of 10 gives 200, stored as 100.
     */
    fun scaleSelected(factor: Float) {
        when (val any: Any? = this.selected) {
            is EditDrawable -> {
                return
            }
            is EditElement -> {
                any.scale = (baseScale * factor).toInt()
                invalidateSelf()
            }
        }
    }

    /**
     * The new element takes this drawable's bounds and becomes the selection; with keepSelection
     * false, updateSelection clears that selection again right away.
     */
    fun addElement(element: EditElement, keepSelection: Boolean) {
        element.bounds.set(getBounds())
        elements.add(element)
        this.selected = element
        listener?.onEnd(selected)
        updateSelection(keepSelection)
    }

    /**
     * An argument that is not an EditElement is not removed, but the selection is still cleared.
     */
    fun removeElement(element: HasAnimation) {
        if (element is EditElement) {
            elements.remove(element)
        }
        updateSelection(false)
    }

    fun clearElements() {
        elements.clear()
        updateSelection(false)
    }

    /**
     * Returns the live list, so changes made by callers change what is drawn.
     */
    fun getElements(): MutableList<EditElement> {
        return elements
    }

    fun updateSelection(keepSelection: Boolean) {
        if (!keepSelection) {
            this.selected = null
        }
        this.helper.reset()
        invalidateSelf()
    }

    // Stacks the elements vertically, centered on the given relative point
    fun distributeElements(area: RectF?) {
        if (area == null) {
            return
        }
        val height = getBounds().height().toFloat()
        val centerX = getBounds().width() * area.centerX()
        val centerY = height * area.centerY()
        val centers = ArrayList<Float>()
        var spacing = 0f
        var totalHeight = 0f
        // First pass: centers gets each element's center measured from the top of the stack;
        // spacing is five column widths of the first element that gives a nonzero value and is
        // added after every element but the last. Example: heights 100 and 50, spacing 20 give
        // centers 50 and 145 and a total of 170.
        elements.forEachIndexed { index: Int, element: EditElement ->
            var elementHeight = element.rect.height()
            centers.add((elementHeight / 2.0f) + totalHeight)
            if (spacing == 0f) {
                spacing = element.columnWidth * 5
            }
            if (index < elements.size - 1) {
                elementHeight += spacing
            }
            totalHeight += elementHeight
        }
        val halfHeight = totalHeight / 2.0f
        // Second pass: each center is placed relative to centerY, clamped to 0..height, and the
        // element moves by the gap from its current offsets. With centerY 500 and the example
        // above, halfHeight is 85, so targetY is 465 and 560.
        elements.forEachIndexed { index: Int, element: EditElement ->
            val targetY = centerY - (halfHeight - centers[index])
            element.moveBy(centerX - element.offsetX, when {
                targetY < 0 -> 0f
                targetY > height -> height
                else -> targetY
            } - element.offsetY)
        }
        invalidateSelf()
    }
}
