/*
 * Scale animation that interpolates the horizontal and vertical factors separately between a
 * keyframe's start and end ScaleXY using the eased progress.
 */
package com.cylerix.android.booming.widget.drawer.keyframe.animation

import com.cylerix.android.booming.utils.LerpUtils
import com.cylerix.android.booming.widget.drawer.PreAnimInfo
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY

class ScaleKeyframeAnimation(keyframes: MutableList<Keyframe<ScaleXY>>) : SimpleKeyframeAnimation<ScaleXY>(keyframes) {
    /**
     * One instance is reused by every call, so each result overwrites the last. Callers that keep
     * a result must copy it. The initial (1,1) is replaced on the first call.
     */
    private val scaleXY = ScaleXY(1f, 1f)

    override fun getValue(keyframe: Keyframe<ScaleXY>, linearKeyframeProgress: Float, preAnimInfo: PreAnimInfo): ScaleXY {
        scaleXY.set(
            LerpUtils.lerpFloat(keyframe.getStartValue().getScaleX(), keyframe.getEndValue().getScaleX(), linearKeyframeProgress),
            LerpUtils.lerpFloat(keyframe.getStartValue().getScaleY(), keyframe.getEndValue().getScaleY(), linearKeyframeProgress)
        )
        return scaleXY
    }
}
