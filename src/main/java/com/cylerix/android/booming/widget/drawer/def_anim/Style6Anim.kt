package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.HatchLinesDrawer
import com.cylerix.android.booming.widget.drawer.render.BaseDrawer
import com.cylerix.android.booming.widget.drawer.render.MaskDrawer

/**
 * Registers seven text animation elements, keyed by the ids in the companion object. Each
 * builder's keyframes join end to end: each one ends at the time the next begins.
 */
class Style6Anim : AnimStyle() {
    // Mask that slides in from the left between startTime and endTime
    private fun makeTimeTrack(startTime: Long, endTime: Long): BaseDrawer {
        // Only a translate track is set, moving from (-1, 0) to (0, 0). Before startTime it sits
        // at its start keyframe, and from endTime on at its end keyframe.
        return MaskDrawer(0).apply {
            setAnimation(
                AnimationElement(
                    0,
                    spec = AnimInfo(
                        translateKeyframes = mutableListOf(
                            Keyframe(PointF(-1f, 0f), PointF(0f, 0f), startTime, endTime)
                        )
                    )
                )
            )
        }
    }

    /**
     * Drops from y = -52 to 0 while fading in, all by toMillis(0, 5). It then lifts to -2 and
     * settles back at 0 by toMillis(0, 9). The x-scale peak of 1.02 falls on the landing frame.
     * The final hold keyframe keeps the translate track running to toMillis(4, 10), the same end
     * as the text mask track.
     */
    private fun buildStyle1(): AnimationElement {
        return AnimationElement(
            ANIM_Style6_1,
            AnimInfo(
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(1f), ScaleXY(1.02f, 1f), 0, toMillis(0, 5)),
                    Keyframe(ScaleXY(1.02f, 1f), ScaleXY(1f), toMillis(0, 5), toMillis(0, 7))
                ),

                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, -52f), PointF(0f, 0f), 0, toMillis(0, 5)),
                    Keyframe(PointF(0f, 0f), PointF(0f, -2f), toMillis(0, 5), toMillis(0, 7)),
                    Keyframe(PointF(0f, -2f), PointF(0f, 0f), toMillis(0, 7), toMillis(0, 9)),
                    Keyframe(PointF(0f, 0f), PointF(0f, 0f), toMillis(0, 9), toMillis(4, 10))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, 0, toMillis(0, 5))
                ),
                scaleCenterKeyFrame = mutableListOf(
                    Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), 0, toMillis(4, 10))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

    /**
     * Only alpha is animated. The fade-in starts at toMillis(1, 5) and ends at toMillis(1, 11).
     * From there alpha holds at 255 until toMillis(4, 10).
     */
    private fun buildStyle2(): AnimationElement {
        return AnimationElement(
            ANIM_Style6_2,
            AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(1, 5), toMillis(1, 11)),
                    Keyframe(255, 255, toMillis(1, 11), toMillis(4, 10))
                )
            )
        )
    }

    /**
     * Held at y = -22 until toMillis(0, 3). It then falls past rest to +2 by toMillis(0, 10) and
     * settles at 0 by toMillis(0, 13). The 1.02 x-scale peak lands on that lowest frame, and
     * alpha reaches 255 one step later, at toMillis(0, 11).
     */
    private fun buildStyle3(): AnimationElement {
        //  上下弹动
        return AnimationElement(
            ANIM_Style6_3,
            AnimInfo(
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(1f), ScaleXY(1.02f, 1f), toMillis(0, 8), toMillis(0, 10)),
                    Keyframe(ScaleXY(1.02f, 1f), ScaleXY(1f), toMillis(0, 10), toMillis(0, 12))
                ),

                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, -22f), PointF(0f, -22f), 0, toMillis(0, 3)),
                    Keyframe(PointF(0f, -22f), PointF(0f, 2f), toMillis(0, 3), toMillis(0, 10)),
                    Keyframe(PointF(0f, 2f), PointF(0f, 0f), toMillis(0, 10), toMillis(0, 13)),
                    Keyframe(PointF(0f, 0f), PointF(0f, 0f), toMillis(0, 13), toMillis(5, 3))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, 0, toMillis(0, 11))
                ),
                scaleCenterKeyFrame = mutableListOf(
                    Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), 0, toMillis(5, 3))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

    /**
     * The same bounce as style 3, only later. Every track begins at toMillis(0, 3), and the fall
     * runs from toMillis(0, 5) to toMillis(0, 13).
     */
    private fun buildStyle4(): AnimationElement {
        //  上下弹动
        return AnimationElement(
            ANIM_Style6_4,
            AnimInfo(
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(1f), ScaleXY(1.02f, 1f), toMillis(0, 11), toMillis(0, 13)),
                    Keyframe(ScaleXY(1.02f, 1f), ScaleXY(1f), toMillis(0, 13), toMillis(0, 15))
                ),

                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, -22f), PointF(0f, -22f), toMillis(0, 3), toMillis(0, 5)),
                    Keyframe(PointF(0f, -22f), PointF(0f, 2f), toMillis(0, 5), toMillis(0, 13)),
                    Keyframe(PointF(0f, 2f), PointF(0f, 0f), toMillis(0, 13), toMillis(0, 15)),
                    Keyframe(PointF(0f, 0f), PointF(0f, 0f), toMillis(0, 15), toMillis(5, 3))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 3), toMillis(0, 14))
                ),
                scaleCenterKeyFrame = mutableListOf(
                    Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), toMillis(0, 3), toMillis(5, 3))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

        /**
         * The element fades in slowly, from toMillis(0, 5) to toMillis(0, 24). The hatch lines
         * fade in over a shorter window, from toMillis(0, 6) to toMillis(0, 8). Both then hold
         * at 255 until toMillis(5, 3).
         */
        private fun buildStyle5(): AnimationElement {
            var startAlpha = 0
            var endAlpha = 255
            val alphaAnim = AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(
                        startAlpha, endAlpha,
                        toMillis(0, 5),
                        toMillis(0, 24)
                    ),
                    Keyframe(
                        endAlpha, endAlpha,
                        toMillis(0, 24),
                        toMillis(5, 3)
                    )
                )
            )
            // hatch
            var startAlpha2 = 0
            var endAlpha2 = 255
            // The hatch lines carry their own alpha track, separate from the element's alphaAnim.
            val drawer6_5 = HatchLinesDrawer(0).apply {
                setAnimator(
                    AnimationElement(
                        0,
                        spec = AnimInfo(
                            alphaKeyframes = mutableListOf(
                                Keyframe(
                                    startAlpha2, endAlpha2,
                                    toMillis(0, 6),
                                    toMillis(0, 8)
                                ),
                                Keyframe(
                                    endAlpha2, endAlpha2,
                                    toMillis(0, 8),
                                    toMillis(5, 3)
                                )
                            )
                        )
                    )
                )
            }
            return AnimationElement(
                ANIM_Style6_5,
                spec = alphaAnim,
                mainAnimator = drawer6_5
            )
        }

    /**
     * A stronger bounce than styles 3 and 4. The x-scale peaks at 1.04, and the settle from +2 to
     * 0 is longer, running from toMillis(0, 18) to toMillis(0, 22).
     */
    private fun buildStyle6(): AnimationElement {
        //  上下弹动
        return AnimationElement(
            ANIM_Style6_6,
            AnimInfo(
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(1f), ScaleXY(1.04f, 1f), toMillis(0, 15), toMillis(0, 18)),
                    Keyframe(ScaleXY(1.04f, 1f), ScaleXY(1f), toMillis(0, 18), toMillis(0, 20))
                ),
                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, -22f), PointF(0f, -22f), toMillis(0, 8), toMillis(0, 10)),
                    Keyframe(PointF(0f, -22f), PointF(0f, 2f), toMillis(0, 10), toMillis(0, 18)),
                    Keyframe(PointF(0f, 2f), PointF(0f, 0f), toMillis(0, 18), toMillis(0, 22)),
                    Keyframe(PointF(0f, 0f), PointF(0f, 0f), toMillis(0, 22), toMillis(5, 3))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, toMillis(0, 8), toMillis(0, 19))
                ),
                scaleCenterKeyFrame = mutableListOf(
                    Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), toMillis(0, 8), toMillis(5, 3))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

    /**
     * Alpha stays at a fixed 255 from toMillis(0, 5). The reveal comes only from the enterRange
     * mask, which slides in over toMillis(0, 5) to toMillis(0, 23).
     */
    private fun buildStyle7(): AnimationElement {
        return AnimationElement(
            ANIM_Style6_7,
            AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(255, 255,
                        toMillis(0,5),
                        toMillis(5,3)
                    )
                )
            ),
            enterRange = makeTimeTrack(toMillis(0,5),  toMillis(0,23))
        )
    }

    /**
     * Each id must be distinct, since it is the key each builder is registered under in init.
     */
    companion object {
        const val ANIM_Style6_1 = 6001001
        const val ANIM_Style6_2 = 6001002
        const val ANIM_Style6_3 = 6001003
        const val ANIM_Style6_4 = 6001004
        const val ANIM_Style6_5 = 6001005
        const val ANIM_Style6_6 = 6001006
        const val ANIM_Style6_7 = 6001007
    }

    init {
        forwardFactoriesInternal.put(ANIM_Style6_1, wrapFactory { buildStyle1() })
        forwardFactoriesInternal.put(ANIM_Style6_2, wrapFactory { buildStyle2() })
        forwardFactoriesInternal.put(ANIM_Style6_3, wrapFactory { buildStyle3() })
        forwardFactoriesInternal.put(ANIM_Style6_4, wrapFactory { buildStyle4() })
        forwardFactoriesInternal.put(ANIM_Style6_5, wrapFactory { buildStyle5() })
        forwardFactoriesInternal.put(ANIM_Style6_6, wrapFactory { buildStyle6() })
        forwardFactoriesInternal.put(ANIM_Style6_7, wrapFactory { buildStyle7() })
    }
}
