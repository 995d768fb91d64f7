/*
 * Draws a filled rectangle covering the view plus optional expansion, and reports DST_IN blending
 * through getXfermode. When drawing in, the animation element's alpha, translation and scale about
 * an anchor transform the rectangle. When drawing out, it is drawn untransformed at full opacity.
 */
package com.cylerix.android.booming.widget.drawer.render

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

class MaskDrawer(value: Int) : BaseDrawer(value) {
    private var horizontalExpansion = 0      // 在水平方向展开的宽度
    private var verticalExpansion = 0        // 在纵向方向展开的高度
    private val bounds = RectF()
    private val matrix = Matrix()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    fun setHorizontalExpansion(horizontalExpansion: Int) {
        this.horizontalExpansion = horizontalExpansion
    }

    fun setVerticalExpansion(verticalExpansion: Int) {
        this.verticalExpansion = verticalExpansion
    }

    override fun getXfermode(): PorterDuffXfermode {
        return xfermode
    }

    override fun drawContent(isIn: Boolean, canvas: Canvas) {
        // Example: a half width of 100, horizontal expansion 10 and scale 2 give left -100-1-20 =
        // -121 and right 121. The extra 1 adds a pixel on each side.
        bounds.set(
            -getHalfWidth() - 1 - horizontalExpansion * getScale(),
            -getHalfHeight() - 1 - verticalExpansion * getScale(),
            getHalfWidth() + 1 + horizontalExpansion * getScale(),
            getHalfHeight() + 1 + verticalExpansion * getScale()
        )

        if (isIn) {
            matrix.reset()
            val animation = getAnimation()
            animation?.let {
                // 透明度
                getPaint().alpha = it.getAlpha(getPreAnimInfo())
                val scaleXY = it.getScale(getPreAnimInfo())
                val translate = it.getTranslate(getPreAnimInfo())
                val anchor = it.getAnchor(getPreAnimInfo())
                // preTranslate then preScale means points are scaled about the anchor first and
                // translated afterwards.
                matrix.preTranslate(translate.x, translate.y)
                matrix.preScale(scaleXY.getScaleX(), scaleXY.getScaleY(), anchor.x, anchor.y)
            }
            // mapRect replaces bounds with the axis-aligned box around the transformed rectangle.
            matrix.mapRect(bounds)
        } else {
            // The paint is shared between calls, so an alpha lowered while drawing in is reset
            // here.
            getPaint().alpha = 255
        }
        canvas.drawRect(bounds, getPaint())
    }
}
