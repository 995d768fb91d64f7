/*
 * Point animation that interpolates x and y separately between a keyframe's start and end points
 * using the eased progress.
 */
package com.cylerix.android.booming.widget.drawer.keyframe.animation

import android.graphics.PointF
import com.cylerix.android.booming.utils.LerpUtils
import com.cylerix.android.booming.widget.drawer.PreAnimInfo
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe

open class PointKeyframeAnimation(keyframes: MutableList<Keyframe<PointF>>) : SimpleKeyframeAnimation<PointF>(keyframes) {
    /**
     * One PointF is reused by every call, so each getValue overwrites the previously returned
     * point. Callers that keep a result must copy it.
     */
    private val point = PointF()

    override fun getValue(keyframe: Keyframe<PointF>, linearKeyframeProgress: Float, preAnimInfo: PreAnimInfo): PointF {
        point.set(
            LerpUtils.lerpFloat(keyframe.getStartValue().x, keyframe.getEndValue().x, linearKeyframeProgress),
            LerpUtils.lerpFloat(keyframe.getStartValue().y, keyframe.getEndValue().y, linearKeyframeProgress)
        )
        return point
    }
}
