/*
 * Turns a frame offset from PreAnimInfo into an animated value. It finds the keyframe whose frame
 * range holds the offset and converts the position inside it to a 0..1 fraction. That fraction is
 * eased by a cubic bezier built from the keyframe's control points, and the eased fraction goes to
 * the subclass getValue. The earliest start and latest end over all keyframes are worked out once
 * and cached.
 */
package com.cylerix.android.booming.widget.drawer.keyframe.animation

import androidx.core.view.animation.PathInterpolatorCompat
import com.cylerix.android.booming.widget.drawer.PreAnimInfo
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import kotlin.math.max
import kotlin.math.min

abstract class BaseKeyframeAnimation<K, A>(private val keyframes: MutableList<Keyframe<K>>) {
    private var cachedStartTime: Long? = null
    private var cachedEndTime: Long? = null

    private fun findKeyframe(preAnimInfo: PreAnimInfo): Keyframe<K>? {
        val framePosition = preAnimInfo.getOffset()

        // Offsets outside the overall range return null without scanning. With no keyframes, both
        // times are null and fall back to 0.
        if (framePosition < getStartTime()?: 0L || framePosition > getEndTime()?: 0L) {
            return null
        }

        // The first keyframe in list order that contains the frame wins, so a frame on a shared
        // boundary goes to the earlier-listed one.
        keyframes.forEach {
            if (it.containsFrame(framePosition)) {
                return it
            }
        }
        return null
    }

    fun getValue(preAnimInfo: PreAnimInfo): A? {
        val keyframe = findKeyframe(preAnimInfo)?: return null
        val framePosition = preAnimInfo.getOffset()
        // Example: keyframe 100..300 at offset 150 gives delta 50 and duration 200, so the linear
        // fraction is 0.25 before easing.
        val currentDelta = framePosition - keyframe.getStartFrame()
        val duration = keyframe.getEndFrame() - keyframe.getStartFrame()

        // PathInterpolatorCompat curves from (0,0) to (1,1), and Keyframe's default control points
        // make it linear. The subclass receives the eased fraction.
        return getValue(keyframe, PathInterpolatorCompat.create(
            keyframe.getStartControlPoint().x,
            keyframe.getStartControlPoint().y,
            keyframe.getEndControlPoint().x,
            keyframe.getEndControlPoint().y
        ).getInterpolation(currentDelta.toFloat() / duration), preAnimInfo)
    }

    fun getStartTime(): Long? {
        if (cachedStartTime != null) return cachedStartTime
        keyframes.forEach {
            // The first keyframe seeds the cache, and each keyframe then lowers it to the minimum
            // start.
            if (cachedStartTime == null) {
                cachedStartTime = it.getStartFrame()
            }

            cachedStartTime?.let { time ->
                cachedStartTime = min(time, it.getStartFrame())
            }
        }
        return cachedStartTime
    }

    fun getEndTime(): Long? {
        if (cachedEndTime != null) return cachedEndTime
        keyframes.forEach {
            if (cachedEndTime == null) {
                cachedEndTime = it.getEndFrame()
            }

            cachedEndTime?.let { time ->
                cachedEndTime = max(time, it.getEndFrame())
            }
        }
        return cachedEndTime
    }

    protected abstract fun getValue(keyframe: Keyframe<K>, linearKeyframeProgress: Float, preAnimInfo: PreAnimInfo): A
}
