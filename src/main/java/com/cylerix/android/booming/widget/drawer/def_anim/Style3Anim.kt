/*
 * Registers a second test group of animation definitions by integer id into the inherited forward
 * and reverse factory maps. Each entry is backed by a private builder that returns an
 * AnimationElement made of keyframe lists. Most builders here only vary alpha between 0 and 255.
 * They differ in when the fade starts, how long it holds and whether it fades back out.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY

/**
 * goodcomment 组的， 用于测试动画切换的
 *
 *
 */
class Style3Anim : AnimStyle() {
    /**
     * The keys match the ids given to each built AnimationElement. 3001002 and 3001004 have no
     * entry.
     */
    init {

        forwardFactoriesInternal[3001001] = wrapFactory { buildAnim3001001() }

        forwardFactoriesInternal[3001003] = wrapFactory { buildAnim3001003() }

        forwardFactoriesInternal[3001005] = wrapFactory { buildAnim3001005() }
        forwardFactoriesInternal[3001006] = wrapFactory { buildAnim3001006() }

        reverseFactoriesInternal[3003001] = wrapFactory { buildAnim3003001() }

    }


    /**
     * Fades in from toMillis(0, 0) to toMillis(1), holds at 255 until toMillis(2, 8), then fades
     * to 0 by toMillis(3).
     */
    private fun buildAnim3001001(): AnimationElement {
        val element = AnimationElement(
            3001001,
            AnimInfo(
                //goodcomment淡入淡出的动画
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 0), toMillis(1)),
                    Keyframe(255, 255, toMillis(1), toMillis(2, 8)),
                    Keyframe(255, 0, toMillis(2, 8), toMillis(3))
                )
            )
        )
        return element
    }

    /**
     * This is the only builder in this class with scale keyframes. Scale goes from ScaleXY(0F) to
     * ScaleXY(1F) over the same span as the alpha rise.
     */
    private fun buildAnim3003001(): AnimationElement {
        val element = AnimationElement(
            3003001,
            AnimInfo(
                //goodcomment缩放和透明度从无到有
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(0F), ScaleXY(1F), toMillis(0, 13), toMillis(0, 22))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 13), toMillis(0, 22)),
                    Keyframe(255, 255, toMillis(0, 13), toMillis(4))
                )
            )
        )
        return element
    }


    private fun buildAnim3001003(): AnimationElement {
        val element = AnimationElement(
            3001003,
            AnimInfo(
                // goodcomment   淡入，保持，再淡出
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 7), toMillis(1)),
                    Keyframe(255, 255, toMillis(1), toMillis(2, 8)),
                    Keyframe(255, 0, toMillis(2, 8), toMillis(2, 24))
                )
            )
        )
        return element
    }

    /**
     * Fades in from toMillis(0, 20) to toMillis(1, 20), then stays at 255 until toMillis(4) with
     * no fade-out. buildAnim3001006 below follows the same shape but starts at toMillis(0, 24).
     */
    private fun buildAnim3001005(): AnimationElement {
        val element = AnimationElement(
            3001005,
            AnimInfo(
                //goodcomment  透明度由无到有
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 20), toMillis(1, 20)),
                    Keyframe(255, 255, toMillis(1, 20), toMillis(4))
                )
            )
        )
        return element
    }

    private fun buildAnim3001006(): AnimationElement {
        val element = AnimationElement(
            3001006,
            AnimInfo(
                //goodcomment  透明度从无到有
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 24), toMillis(1, 24)),
                    Keyframe(255, 255, toMillis(1, 24), toMillis(4))
                )
            )
        )
        return element
    }


    companion object


}
