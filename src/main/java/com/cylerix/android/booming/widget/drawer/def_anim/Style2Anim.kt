/*
 * Registers a group of animation definitions, keyed by integer id, into the forward and reverse
 * factory maps inherited from AnimStyle. Each entry is backed by a private builder that returns an
 * AnimationElement. Each element is described as lists of keyframes for alpha, scale, translation
 * or scale anchor, and each keyframe carries a start value, an end value and a time span built
 * with toMillis. Within one list the spans follow on from each other. The maps are filled in the
 * constructor, so they are complete as soon as an instance exists.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.ScaledBarDrawer

/**
 * Desc: 测试动画组 为2的组动画
 *
 *
 */
class Style2Anim : AnimStyle() {
    /**
     * Each entry stores a lambda rather than an element that is already built. The key always
     * equals the id that its builder passes to AnimationElement, so a change to one must be
     * matched in the other.
     */
    init {
        // anim_2001001 正向存在且有效的动画id
        forwardFactoriesInternal[2001001] = wrapFactory { buildAnim2001001() }
        // anim_2001003 正向存在且有效的动画id
        forwardFactoriesInternal[2001003] = wrapFactory { buildAnim2001003() }
        // anim_2001004 正向存在且有效的动画id
        forwardFactoriesInternal[2001004] = wrapFactory { buildAnim2001004() }
        // anim_2001005 正向存在且有效的动画id
        forwardFactoriesInternal[2001005] = wrapFactory { buildAnim2001005() }

        // anim_2003001 逆向存在且有效的动画id
        reverseFactoriesInternal[2003001] = wrapFactory { buildAnim2003001() }
        // 2001002 不存在的动画id


    }


    /**
     * Alpha-only fade: alpha rises from 0 to 255, holds at 255, then drops back to 0. Each
     * keyframe starts at the time the previous one ends.
     */
    private fun buildAnim2001001(): AnimationElement {
        val element = AnimationElement(
            2001001,
            AnimInfo(
                //goodcomment这个动画为淡入淡出的代码
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 23), toMillis(1, 3)),
                    Keyframe(255, 255, toMillis(1, 3), toMillis(2, 1)),
                    Keyframe(255, 0, toMillis(2, 1), toMillis(2, 7))
                )
            )
        )
        return element
    }


    private fun buildAnim2001003(): AnimationElement {
        val element = AnimationElement(
            2001003,
            AnimInfo(
                alphaKeyframes = mutableListOf(
                    // goodcomment位移不变，0变255，透明度变化，0.17s到0.22s，
                    Keyframe(0, 255, toMillis(0, 17), toMillis(0, 22)),
                    // goodcomment位移不变， 255 到255 ，动画不变过程无变化
                    Keyframe(255, 255, toMillis(0, 22), toMillis(2, 4)),
                    // goodcomment位移不变，255变为0，动画透明度由255变0，
                    Keyframe(255, 0, toMillis(2, 4), toMillis(2, 10))
                )
            )
        )
        return element
    }

    /**
     * Two layers of animation are used here. The outer element only keeps alpha at 255 from
     * toMillis(0, 22) to toMillis(5). The ScaledBarDrawer receives its own element, with id 0,
     * through setAnimator.
     */
    private fun buildAnim2001004(): AnimationElement {
        val element = AnimationElement(
            2001004,
            AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(255, 255, toMillis(0, 22), toMillis(5))
                )
            ),
            ScaledBarDrawer(0).apply {
                // ScaleXY(0F, 1F) to ScaleXY(1F, 1F) changes only the horizontal factor, while the
                // vertical factor stays at 1. The anchor keyframe has equal start and end points,
                // so the anchor does not move from toMillis(0) to toMillis(5).
                setAnimator(
                    AnimationElement(
                        0,
                        AnimInfo(
                            scaleKeyframes = mutableListOf(
                                // goodcomment柱形横向从无到有
                                Keyframe(ScaleXY(0F, 1F), ScaleXY(1F, 1F), toMillis(0, 16), toMillis(1, 4))
                            ),
                            scaleCenterKeyFrame = mutableListOf(
                                // goodcomment缩放锚点为顶部中点
                                Keyframe(PointF(0.5f, 0f), PointF(0.5f, 0f), toMillis(0), toMillis(5))
                            )
                        )
                    )
                )

            }

        )
        return element
    }


    /**
     * Scale, translation and the alpha rise all share the span from toMillis(0, 16) to toMillis(1,
     * 4), so they play together. After that, alpha holds at 255 until toMillis(5).
     */
    private fun buildAnim2001005(): AnimationElement {
        val element = AnimationElement(
            2001005,
            AnimInfo(
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(0F), ScaleXY(1F), toMillis(0, 16), toMillis(1, 4))
                ),
                // goodcomment从上方116处移到原位
                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0.0F, -116F), PointF(0f, 0f), toMillis(0, 16), toMillis(1, 4))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 16), toMillis(1, 4)),
                    Keyframe(255, 255, toMillis(1, 4), toMillis(5))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
        return element
    }


    /**
     * Uses the same timing and scale as buildAnim2001005, but it is registered in the reverse map.
     * The y offset starts at +210 instead of -116 and ends at (0, 0).
     */
    private fun buildAnim2003001(): AnimationElement {
        val element = AnimationElement(
            2003001,
            AnimInfo(
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(0F), ScaleXY(1F), toMillis(0, 16), toMillis(1, 4))
                ),

                //goodcomment最后的效果为位移为0， 动画整体的效果是从无到有，从下往上
                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, 210F), PointF(0f, 0f), toMillis(0, 16), toMillis(1, 4))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 16), toMillis(1, 4)),
                    Keyframe(255, 255, toMillis(1, 4), toMillis(5))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
        return element
    }

    companion object
}
