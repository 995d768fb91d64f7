/*
 * Flow layout for industry labels: setTags rebuilds the children, onMeasure places them left to
 * right and wraps to a new row when the next would pass the width limit, storing each position in
 * childRects, and onLayout only applies those rects, so measure must run before layout.
 */
package com.cylerix.android.booming.widget.industryview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.children
import com.cylerix.android.booming.database.SaveTag

class TagLayout(context: Context?, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    /**
     * 更新子View的Rect集合
     */
    private val childRects: ArrayList<Rect> = arrayListOf()

    /**
     * 设置数据
     */
    fun setTags(tags: ArrayList<SaveTag>) {
        val layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (tags.size > 0) {
            // An empty list leaves the current children in place; all new children share one
            // params instance.
            removeAllViews()
            (0 until tags.size).forEach {
                val tv = IndustryItemView(context)
                tv.tag = tags[it]
                tv.bindTag(tags[it])
                addView(tv, layoutParams)
            }
        }

    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onLayout(
            changed: Boolean,
            l: Int,
            t: Int,
            r: Int,
            b: Int
    ) {
        var i = 0
        children.forEach {
            // Rects are matched to children by order; l, t, r and b are not used.
            val rect = childRects[i]
            it.layout(rect.left, rect.top, rect.right, rect.bottom)
            i++
        }
    }

    override fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
    ) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthUsed = 0
        var heightUsed = 0
        var maxWidthUsed = 0
        var lineHeight = 0
        var childIndex = 0
        children.forEach {
            // Each child is measured against the full width, since the width used is passed as 0.
            measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, heightUsed)
            // 计算换行
            if (widthMode != MeasureSpec.UNSPECIFIED) {
                // Example, width 300, children 120×40, 120×50, 100×40: the third would reach 340,
                // so it wraps to y = 50, giving rects (0,0,120,40), (120,0,240,50), (0,50,100,90)
                // and a size of 240×90.
                if (widthUsed + it.measuredWidth > widthSize) {
                    heightUsed += lineHeight
                    lineHeight = 0
                    widthUsed = 0
                    // Measured again because heightUsed changed, which limits the height left for
                    // the child.
                    measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, heightUsed)
                }
            }
            // 保存 Children 的位置尺寸信息
            if (childIndex >= childRects.size) {
                // The list only grows, so entries past the current child count stay but are never
                // read.
                childRects.add(Rect())
            }
            childRects[childIndex].set(
                    widthUsed,
                    heightUsed,
                    widthUsed + it.measuredWidth,
                    heightUsed + it.measuredHeight
            )
            widthUsed += it.measuredWidth
            maxWidthUsed = widthUsed.coerceAtLeast(maxWidthUsed)
            lineHeight = lineHeight.coerceAtLeast(it.measuredHeight)
            childIndex++
        }
        setMeasuredDimension(maxWidthUsed, heightUsed + lineHeight)
    }

    // 覆写返回 false
    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

}
