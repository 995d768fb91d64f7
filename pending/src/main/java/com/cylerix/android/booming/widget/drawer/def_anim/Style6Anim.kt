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
                    animInfo = AnimInfo(
                        translateKeyframes = mutableListOf(
                            Keyframe(PointF(-1f, 0f), PointF(0f, 0f), startTime, endTime)
                        )
                    )
                )
            )
        }
    }

    /**
     * Drops from y = -52 to 0 while fading in, all by frameTime(0, 5). It then lifts to -2 and
     * settles back at 0 by frameTime(0, 9). The x-scale peak of 1.02 falls on the landing frame.
     * The final hold keyframe keeps the translate track running to frameTime(4, 10), the same end
     * as the text mask track.
     */
    private fun buildStyle1(): AnimationElement {
        return AnimationElement(
            ANIM_Style6_1,
            AnimInfo(
                scaleXYKeyFrames = mutableListOf(
                    Keyframe(ScaleXY(1f), ScaleXY(1.02f, 1f), 0, frameTime(0, 5)),
                    Keyframe(ScaleXY(1.02f, 1f), ScaleXY(1f), frameTime(0, 5), frameTime(0, 7))
                ),

                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, -52f), PointF(0f, 0f), 0, frameTime(0, 5)),
                    Keyframe(PointF(0f, 0f), PointF(0f, -2f), frameTime(0, 5), frameTime(0, 7)),
                    Keyframe(PointF(0f, -2f), PointF(0f, 0f), frameTime(0, 7), frameTime(0, 9)),
                    Keyframe(PointF(0f, 0f), PointF(0f, 0f), frameTime(0, 9), frameTime(4, 10))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, 0, frameTime(0, 5))
                ),
                textMaskPointKeyframes = mutableListOf(
                    Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), 0, frameTime(4, 10))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

    /**
     * Only alpha is animated. The fade-in starts at frameTime(1, 5) and ends at frameTime(1, 11).
     * From there alpha holds at 255 until frameTime(4, 10).
     */
    private fun buildStyle2(): AnimationElement {
        return AnimationElement(
            ANIM_Style6_2,
            AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, frameTime(1, 5), frameTime(1, 11)),
                    Keyframe(255, 255, frameTime(1, 11), frameTime(4, 10))
                )
            )
        )
    }

    /**
     * Held at y = -22 until frameTime(0, 3). It then falls past rest to +2 by frameTime(0, 10) and
     * settles at 0 by frameTime(0, 13). The 1.02 x-scale peak lands on that lowest frame, and
     * alpha reaches 255 one step later, at frameTime(0, 11).
     */
    private fun buildStyle3(): AnimationElement {
        //  上下弹动
        return AnimationElement(
            ANIM_Style6_3,
            AnimInfo(
                scaleXYKeyFrames = mutableListOf(
                    Keyframe(ScaleXY(1f), ScaleXY(1.02f, 1f), frameTime(0, 8), frameTime(0, 10)),
                    Keyframe(ScaleXY(1.02f, 1f), ScaleXY(1f), frameTime(0, 10), frameTime(0, 12))
                ),

                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, -22f), PointF(0f, -22f), 0, frameTime(0, 3)),
                    Keyframe(PointF(0f, -22f), PointF(0f, 2f), frameTime(0, 3), frameTime(0, 10)),
                    Keyframe(PointF(0f, 2f), PointF(0f, 0f), frameTime(0, 10), frameTime(0, 13)),
                    Keyframe(PointF(0f, 0f), PointF(0f, 0f), frameTime(0, 13), frameTime(5, 3))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, 0, frameTime(0, 11))
                ),
                textMaskPointKeyframes = mutableListOf(
                    Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), 0, frameTime(5, 3))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

    /**
     * The same bounce as style 3, only later. Every track begins at frameTime(0, 3), and the fall
     * runs from frameTime(0, 5) to frameTime(0, 13).
     */
    private fun buildStyle4(): AnimationElement {
        //  上下弹动
        return AnimationElement(
            ANIM_Style6_4,
            AnimInfo(
                scaleXYKeyFrames = mutableListOf(
                    Keyframe(ScaleXY(1f), ScaleXY(1.02f, 1f), frameTime(0, 11), frameTime(0, 13)),
                    Keyframe(ScaleXY(1.02f, 1f), ScaleXY(1f), frameTime(0, 13), frameTime(0, 15))
                ),

                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, -22f), PointF(0f, -22f), frameTime(0, 3), frameTime(0, 5)),
                    Keyframe(PointF(0f, -22f), PointF(0f, 2f), frameTime(0, 5), frameTime(0, 13)),
                    Keyframe(PointF(0f, 2f), PointF(0f, 0f), frameTime(0, 13), frameTime(0, 15)),
                    Keyframe(PointF(0f, 0f), PointF(0f, 0f), frameTime(0, 15), frameTime(5, 3))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, frameTime(0, 3), frameTime(0, 14))
                ),
                textMaskPointKeyframes = mutableListOf(
                    Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), frameTime(0, 3), frameTime(5, 3))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

        /**
         * The element fades in slowly, from frameTime(0, 5) to frameTime(0, 24). The hatch lines
         * fade in over a shorter window, from frameTime(0, 6) to frameTime(0, 8). Both then hold
         * at 255 until frameTime(5, 3).
         */
        private fun buildStyle5(): AnimationElement {
            var startAlpha = 0
            var endAlpha = 255
            val alphaAnim = AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(
                        startAlpha, endAlpha,
                        frameTime(0, 5),
                        frameTime(0, 24)
                    ),
                    Keyframe(
                        endAlpha, endAlpha,
                        frameTime(0, 24),
                        frameTime(5, 3)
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
                        animInfo = AnimInfo(
                            alphaKeyframes = mutableListOf(
                                Keyframe(
                                    startAlpha2, endAlpha2,
                                    frameTime(0, 6),
                                    frameTime(0, 8)
                                ),
                                Keyframe(
                                    endAlpha2, endAlpha2,
                                    frameTime(0, 8),
                                    frameTime(5, 3)
                                )
                            )
                        )
                    )
                )
            }
            return AnimationElement(
                ANIM_Style6_5,
                animInfo = alphaAnim,
                drawer = drawer6_5
            )
        }

    /**
     * A stronger bounce than styles 3 and 4. The x-scale peaks at 1.04, and the settle from +2 to
     * 0 is longer, running from frameTime(0, 18) to frameTime(0, 22).
     */
    private fun buildStyle6(): AnimationElement {
        //  上下弹动
        return AnimationElement(
            ANIM_Style6_6,
            AnimInfo(
                scaleXYKeyFrames = mutableListOf(
                    Keyframe(ScaleXY(1f), ScaleXY(1.04f, 1f), frameTime(0, 15), frameTime(0, 18)),
                    Keyframe(ScaleXY(1.04f, 1f), ScaleXY(1f), frameTime(0, 18), frameTime(0, 20))
                ),
                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, -22f), PointF(0f, -22f), frameTime(0, 8), frameTime(0, 10)),
                    Keyframe(PointF(0f, -22f), PointF(0f, 2f), frameTime(0, 10), frameTime(0, 18)),
                    Keyframe(PointF(0f, 2f), PointF(0f, 0f), frameTime(0, 18), frameTime(0, 22)),
                    Keyframe(PointF(0f, 0f), PointF(0f, 0f), frameTime(0, 22), frameTime(5, 3))
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 255, frameTime(0, 8), frameTime(0, 19))
                ),
                textMaskPointKeyframes = mutableListOf(
                    Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), frameTime(0, 8), frameTime(5, 3))
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

    /**
     * Alpha stays at a fixed 255 from frameTime(0, 5). The reveal comes only from the enterRange
     * mask, which slides in over frameTime(0, 5) to frameTime(0, 23).
     */
    private fun buildStyle7(): AnimationElement {
        return AnimationElement(
            ANIM_Style6_7,
            AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(255, 255,
                        frameTime(0,5),
                        frameTime(5,3)
                    )
                )
            ),
            enterRange = makeTimeTrack(frameTime(0,5),  frameTime(0,23))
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
        forwardFactoriesInternal.put(ANIM_Style6_1, createFactory { buildStyle1() })
        forwardFactoriesInternal.put(ANIM_Style6_2, createFactory { buildStyle2() })
        forwardFactoriesInternal.put(ANIM_Style6_3, createFactory { buildStyle3() })
        forwardFactoriesInternal.put(ANIM_Style6_4, createFactory { buildStyle4() })
        forwardFactoriesInternal.put(ANIM_Style6_5, createFactory { buildStyle5() })
        forwardFactoriesInternal.put(ANIM_Style6_6, createFactory { buildStyle6() })
        forwardFactoriesInternal.put(ANIM_Style6_7, createFactory { buildStyle7() })
    }
}
