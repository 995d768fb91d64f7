/*
 * Holds one animation segment: start and end values, a frame range, and two bezier control points
 * for easing. The control points default to (0,0) and (1,1), which gives linear easing.
 */
package com.cylerix.android.booming.widget.drawer.keyframe.model

import android.graphics.PointF

class Keyframe<T>(
    private val startValue: T,
    private val endValue: T,
    private val startFrame: Long,
    private val endFrame: Long,
    private val startControlPoint: PointF = PointF(0f, 0f),
    private val endControlPoint: PointF = PointF(1f, 1f)
) {

    fun getEndFrame(): Long {
        return endFrame
    }

    fun getEndValue(): T {
        return endValue
    }

    fun getEndControlPoint(): PointF {
        return endControlPoint
    }

    fun getStartControlPoint(): PointF {
        return startControlPoint
    }

    fun getStartFrame(): Long {
        return startFrame
    }

    fun getStartValue(): T {
        return startValue
    }

    /**
     * Both ends are inclusive, so a frame equal to one keyframe's end and the next's start lies in
     * both.
     */
    fun containsFrame(frame: Long): Boolean {
        return frame in startFrame..endFrame
    }
}
