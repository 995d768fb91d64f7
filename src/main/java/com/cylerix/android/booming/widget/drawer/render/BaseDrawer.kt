/*
 * Base for layers drawn during a transition. drawIn and drawOut store the frame's PreAnimInfo and
 * the direction, then call draw. draw saves the canvas, derives half the view's width and height,
 * lets the subclass draw its content, and restores the canvas. The animation element and scale are
 * set from outside and read by subclasses.
 */
package com.cylerix.android.booming.widget.drawer.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuffXfermode
import com.cylerix.android.booming.widget.drawer.HasAnimation
import com.cylerix.android.booming.widget.drawer.PreAnimInfo
import com.cylerix.android.booming.widget.drawer.def_anim.AnimationElement

abstract class BaseDrawer(value: Int) : HasAnimation {
    private var isIn = false
    private var halfWidth = 0f
    private var halfHeight = 0f
    private val paint = Paint()
    /**
     * Set only by drawIn or drawOut. Calling draw or getPreAnimInfo before either throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preAnimInfo : PreAnimInfo
    private var scale = 1F
    private var animation : AnimationElement? = null
    fun setAnimation(animationElement: AnimationElement?) {
        this.animation = animationElement
    }

    fun getScale () = scale

    override fun getAnimation() = animation

    fun drawOut(canvas: Canvas, preAnimInfo: PreAnimInfo) {
        this.preAnimInfo = preAnimInfo
        isIn = false
        draw(canvas)
    }

    fun drawIn(canvas: Canvas, preAnimInfo: PreAnimInfo) {
        this.preAnimInfo = preAnimInfo
        isIn = true
        draw(canvas)
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    // 绘制时使用的混合模式
    abstract fun getXfermode():  PorterDuffXfermode

    protected fun getHalfWidth() = halfWidth

    protected fun getHalfHeight() = halfHeight

    protected fun getPaint() = paint

    protected fun getPreAnimInfo() = preAnimInfo

    // 绘制自身
    abstract fun drawContent(isIn: Boolean, canvas: Canvas)

    open fun draw(canvas: Canvas) {
        // The save/restore pair keeps canvas changes made in drawContent from leaking into later
        // drawing.
        canvas.save()
        // Recomputed on every draw from the current frame, e.g. a width of 200 gives 100.
        // Subclasses use these to draw around the origin.
        halfWidth = preAnimInfo.getSefWidth() / 2F
        halfHeight = preAnimInfo.getSefHeight() / 2F
        drawContent(isIn, canvas)
        canvas.restore()
    }
}
