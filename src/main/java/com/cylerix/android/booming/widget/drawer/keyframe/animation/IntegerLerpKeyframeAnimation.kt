/*
 * Integer animation that blends a keyframe's start and end values by the eased progress through
 * LerpUtils.lerpInt, giving intermediate values rather than steps.
 */
package com.cylerix.android.booming.widget.drawer.keyframe.animation

import com.cylerix.android.booming.utils.LerpUtils
import com.cylerix.android.booming.widget.drawer.PreAnimInfo
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe

class IntegerLerpKeyframeAnimation(keyframes: MutableList<Keyframe<Int>>) : SimpleKeyframeAnimation<Int>(keyframes) {

    override fun getValue(keyframe: Keyframe<Int>, linearKeyframeProgress: Float, preAnimInfo: PreAnimInfo): Int {
        return LerpUtils.lerpInt(keyframe.getStartValue(), keyframe.getEndValue(), linearKeyframeProgress)
    }
}
