/*
 * Stepping integer animation: it returns the start value until the eased progress reaches 1, then
 * the end value.
 */
package com.cylerix.android.booming.widget.drawer.keyframe.animation

import com.cylerix.android.booming.widget.drawer.PreAnimInfo
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe

class IntegerKeyframeAnimation(keyframes: MutableList<Keyframe<Int>>) : SimpleKeyframeAnimation<Int>(keyframes) {

    override fun getValue(keyframe: Keyframe<Int>, linearKeyframeProgress: Float, preAnimInfo: PreAnimInfo): Int {
        // With default control points this happens only at the keyframe's end frame.
        return if (linearKeyframeProgress >= 1) {
            keyframe.getEndValue()
        } else {
            keyframe.getStartValue()
        }
    }
}
