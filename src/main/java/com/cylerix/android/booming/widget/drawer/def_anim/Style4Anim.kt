/*
 * Builds five keyframe tracks of scale, vertical offset and, in one case, alpha. It registers a
 * factory for each track under a numeric id: four in the inherited forward map and one in the
 * reverse map. Each factory call produces an AnimationElement that carries its track as spec, plus
 * an enterRange mask from createSequence that slides in over the same window as the track's own
 * translate keyframe. The tracks are created once per Style4Anim instance, and every element that
 * instance builds refers to the same track objects.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.render.BaseDrawer
import com.cylerix.android.booming.widget.drawer.render.MaskDrawer

class Style4Anim : AnimStyle() {
    /**
     * The slide from (0, 0.5) ends at toMillis(0, 9), exactly when scale starts growing from 1 to
     * 1.25, so the two motions run back to back without overlap.
     */
    private val pulseTrack = AnimInfo(
        scaleKeyframes = mutableListOf(
            Keyframe(
                startValue = ScaleXY(1f),
                endValue = ScaleXY(1.25f),
                startFrame = toMillis(0, 9),
                endFrame = toMillis(2, 16)
            )
        ),
        translateKeyframes = mutableListOf(
            Keyframe(
                startValue = PointF(0f, 0.5f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0),
                endFrame = toMillis(0, 9)
            )
        )
    )

    /**
     * Unlike the other tracks, scale starts at toMillis(0), together with the slide. Alpha falls
     * from 255 to 0 between (1, 12) and (1, 17). A zero-to-zero keyframe then holds it invisible
     * until (1, 21), the same time the 1.15 scale ends.
     */
    private val shakeTrack = AnimInfo(
        scaleKeyframes = mutableListOf(
            Keyframe(
                startValue = ScaleXY(1f),
                endValue = ScaleXY(1.15f),
                startFrame = toMillis(0),
                endFrame = toMillis(1, 21)
            )
        ),
        translateKeyframes = mutableListOf(
            Keyframe(
                startValue = PointF(0f, 0.5f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0),
                endFrame = toMillis(0, 8)
            )
        ),
        alphaKeyframes = mutableListOf(
            Keyframe(
                startValue = 255,
                endValue = 0,
                startFrame = toMillis(1, 12),
                endFrame = toMillis(1, 17)
            ),
            Keyframe(
                startValue = 0,
                endValue = 0,
                startFrame = toMillis(1, 17),
                endFrame = toMillis(1, 21)
            )
        )
    )

    /**
     * Scale stays untouched until the slide ends at (0, 18). It then dips to 0.9 by (0, 22), holds
     * at 0.9 until (1, 2) through a constant keyframe, and rises to 1.2 by (2, 15). Each keyframe
     * starts at the previous one's end time and value, so the value never jumps.
     */
    private val bounceTrack = AnimInfo(
        scaleKeyframes = mutableListOf(
            Keyframe(
                startValue = ScaleXY(1f),
                endValue = ScaleXY(0.9f),
                startFrame = toMillis(0, 18),
                endFrame = toMillis(0, 22)
            ),
            Keyframe(
                startValue = ScaleXY(0.9f),
                endValue = ScaleXY(0.9f),
                startFrame = toMillis(0, 22),
                endFrame = toMillis(1, 2)
            ),
            Keyframe(
                startValue = ScaleXY(0.9f),
                endValue = ScaleXY(1.2f),
                startFrame = toMillis(1, 2),
                endFrame = toMillis(2, 15)
            )
        ),
        translateKeyframes = mutableListOf(
            Keyframe(
                startValue = PointF(0f, 0.5f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0, 11),
                endFrame = toMillis(0, 18)
            )
        )
    )

    /**
     * This has the same slide-then-grow order as the pulse track, but the slide runs from (0, 12)
     * to (0, 19) and the growth to 1.2 lasts until (4, 19).
     */
    private val fadeTrack = AnimInfo(
        scaleKeyframes = mutableListOf(
            Keyframe(
                startValue = ScaleXY(1f),
                endValue = ScaleXY(1.2f),
                startFrame = toMillis(0, 19),
                endFrame = toMillis(4, 19)
            )
        ),
        translateKeyframes = mutableListOf(
            Keyframe(
                startValue = PointF(0f, 0.5f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0, 12),
                endFrame = toMillis(0, 19)
            )
        )
    )

    /**
     * The slide runs from (0, 5) to (0, 12), then scale grows to 1.1 until (4, 19).
     */
    private val rotateTrack = AnimInfo(
        scaleKeyframes = mutableListOf(
            Keyframe(
                startValue = ScaleXY(1f),
                endValue = ScaleXY(1.1f),
                startFrame = toMillis(0, 12),
                endFrame = toMillis(4, 19)
            )
        ),
        translateKeyframes = mutableListOf(
            Keyframe(
                startValue = PointF(0f, 0.5f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0, 5),
                endFrame = toMillis(0, 12)
            )
        )
    )

    /**
     * Each lambda runs only when its factory is invoked, and every run builds a new element. The
     * map key must match the styleId set inside the matching builder.
     */
    init {
        forwardFactoriesInternal[4001001] = wrapFactory { buildPulseItem() }
        forwardFactoriesInternal[4001002] = wrapFactory { buildShakeItem() }
        forwardFactoriesInternal[4001003] = wrapFactory { buildBounceItem() }
        forwardFactoriesInternal[4001004] = wrapFactory { buildFadeItem() }
        // This is the only track registered in the reverse factory map.
        reverseFactoriesInternal[4003001] = wrapFactory { buildRotateItem() }
    }

    /**
     * The enterRange times repeat the pulse track's translate window. If one changes without the
     * other, the mask slide and the track slide drift apart.
     */
    private fun buildPulseItem(): AnimationElement {
        return AnimationElement(
            styleId = 4001001,
            spec = pulseTrack,
            enterRange = createSequence(toMillis(0), toMillis(0, 9), pulseTrack)
        )
    }

    /**
     * This window matches the shake track's translate keyframe, which ends at (0, 8).
     */
    private fun buildShakeItem(): AnimationElement {
        return AnimationElement(
            styleId = 4001002,
            spec = shakeTrack,
            enterRange = createSequence(toMillis(0), toMillis(0, 8), shakeTrack)
        )
    }

    /**
     * The mask window (0, 11) to (0, 18) matches the bounce track's delayed slide rather than
     * starting at zero.
     */
    private fun buildBounceItem(): AnimationElement {
        return AnimationElement(
            styleId = 4001003,
            spec = bounceTrack,
            enterRange = createSequence(toMillis(0, 11), toMillis(0, 18), bounceTrack)
        )
    }

    /**
     * This window matches the fade track's slide from (0, 12) to (0, 19).
     */
    private fun buildFadeItem(): AnimationElement {
        return AnimationElement(
            styleId = 4001004,
            spec = fadeTrack,
            enterRange = createSequence(toMillis(0, 12), toMillis(0, 19), fadeTrack)
        )
    }

    /**
     * This window matches the rotate track's slide from (0, 5) to (0, 12).
     */
    private fun buildRotateItem(): AnimationElement {
        return AnimationElement(
            styleId = 4003001,
            spec = rotateTrack,
            enterRange = createSequence(toMillis(0, 5), toMillis(0, 12), rotateTrack)
        )
    }

    // Mask layer that reuses the track's scale keyframes and slides down from (0, -1) into place.
    private fun createSequence(startTime: Long, endTime: Long, animInfo: AnimInfo): BaseDrawer {
        // A new drawer is made on every call. However, the track's scaleKeyframes list is handed
        // over directly rather than rebuilt, so editing a track's scale keyframes also changes its
        // mask.
        return MaskDrawer(0).apply {
            setAnimation(
                AnimationElement(
                    styleId = 0,
                    spec = AnimInfo(
                        scaleKeyframes = animInfo.scaleKeyframes,
                        translateKeyframes = mutableListOf(
                            Keyframe(
                                startValue = PointF(0f, -1f),
                                endValue = PointF(0f, 0f),
                                startFrame = startTime,
                                endFrame = endTime
                            )
                        )
                    )
                )
            )
        }
    }

    companion object
}
