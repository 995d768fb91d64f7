/*
 * Defines style 1, with five forward steps and one reverse step, registered in the inherited
 * factory maps. Two AnimInfo objects are built once per instance: pulseParams (scale up from 0.9
 * while fading out) and fadeParams (fade in, then hold). Several elements share these objects by
 * reference, so any change to their mutable keyframe lists shows up in every element that uses
 * them. Steps 1 and 2 build their own AnimInfo each time they are called.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.AlphaRectDrawer
import com.cylerix.android.booming.widget.drawer.lines.GradientRectDrawer

//样式1动画
class Style1Anim :AnimStyle() {
    /**
     * The underscores in these ids are only digit separators, so FORWARD_STEP_1 is 1001001. The
     * forward and reverse ids fall in separate ranges.
     */
    companion object {
        private const val FORWARD_STEP_1 = 1001_001
        private const val FORWARD_STEP_2 = 1001_002
        private const val FORWARD_STEP_3 = 1001_003
        private const val FORWARD_STEP_4 = 1001_004
        private const val FORWARD_STEP_5 = 1001_005

        private const val REVERS_FADEOUT = 1003_001
    }

    //缩放放大 + 透明度淡出
    private val pulseParams = AnimInfo(
            scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(0.9f), ScaleXY(0.9f), 0L, toMillis(0, 3)),
                    Keyframe(ScaleXY(0.9f), ScaleXY(1f), toMillis(0, 3), toMillis(2, 23))
            ),
            alphaKeyframes = mutableListOf(
                    Keyframe(255, 255, toMillis(0, 3), toMillis(2, 16)),
                    Keyframe(255, 0, toMillis(2, 16), toMillis(2,23))
            )
    )

    /**
     * Alpha rises from 0 to 255 between toMillis(0, 1) and toMillis(0, 21), then holds at 255
     * until toMillis(4).
     */
    private val fadeParams = AnimInfo(
            alphaKeyframes = mutableListOf(
                    Keyframe(0,255, toMillis(0, 1), toMillis(0, 21)),
                    Keyframe(255,255, toMillis(0, 21), toMillis(4))
            )
    )

    //注册正向与反向的动画工厂
    init {
        // Forward steps go into forwardFactoriesInternal and the fade-out goes into
        // reverseFactoriesInternal. Each key matches the id of the element its lambda builds.
        forwardFactoriesInternal.put(FORWARD_STEP_1, wrapFactory { createStep1() })
        forwardFactoriesInternal.put(FORWARD_STEP_2, wrapFactory { createStep2() })
        forwardFactoriesInternal.put(FORWARD_STEP_3, wrapFactory { createPulse() })
        forwardFactoriesInternal.put(FORWARD_STEP_4, wrapFactory { createFade() })
        forwardFactoriesInternal.put(FORWARD_STEP_5, wrapFactory { createScale() })

        reverseFactoriesInternal.put(REVERS_FADEOUT, wrapFactory { createFadeOut() })
    }

    /**
     * Scale grows from 0.9 to 1 over 0 to toMillis(3). Alpha stays at 255 until toMillis(2, 13),
     * then drops to 0 by toMillis(3).
     */
    private fun createStep1() = AnimationElement(FORWARD_STEP_1, AnimInfo(
            scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(0.9f), ScaleXY(1f), 0L, toMillis(3))
            ),
            alphaKeyframes = mutableListOf(
                    Keyframe(255, 255, 0L, toMillis(2, 13)),
                    Keyframe(255, 0, toMillis(2, 13), toMillis(3))
            )
    ))

    /**
     * Starts at toMillis(0, 2) rather than 0 and shrinks from 1 to 0.8. Alpha fades out between
     * toMillis(2, 16) and toMillis(3).
     */
    private fun createStep2() =AnimationElement(FORWARD_STEP_2, AnimInfo(
            scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(1f), ScaleXY(0.8f), toMillis(0, 2), toMillis(3))
            ),
            alphaKeyframes = mutableListOf(
                    Keyframe(255, 255,toMillis(0, 2), toMillis(2, 16)),
                    Keyframe(255, 0,toMillis(2, 16), toMillis(3))
            )
    ))

    /**
     * The same pulseParams object drives both the AlphaRectDrawer's id-0 animator and the outer
     * FORWARD_STEP_3 element.
     */
    private fun createPulse() = AlphaRectDrawer(0)
            .apply { setAnimator(AnimationElement(0, spec = pulseParams)) }
            .let { AnimationElement(FORWARD_STEP_3, pulseParams, it) }

    /**
     * No drawer is attached, so this element only carries the fadeParams timing.
     */
    private fun createFade() = AnimationElement(FORWARD_STEP_4, this.fadeParams)

    /**
     * Despite its name, this uses fadeParams, which has no scale keyframes. The GradientRectDrawer
     * and the outer element share that one object.
     */
    private fun createScale() = GradientRectDrawer(0)
            .apply { setAnimator(AnimationElement(0, spec = fadeParams)) }
            .let { AnimationElement(FORWARD_STEP_5, fadeParams, it) }

    /**
     * Reuses the shared fadeParams, so this reverse element follows the same alpha keyframes as
     * FORWARD_STEP_4.
     */
    private fun createFadeOut() = AnimationElement(REVERS_FADEOUT, fadeParams)
}
