/*
 * Defines a four-step forward animation for style 14 and registers each step in the inherited
 * forwardFactoriesInternal map under ids 14001001 to 14001004. Each step builds an
 * AnimationElement that holds alpha at 255 for the whole step and carries a WideLineDrawer. That
 * drawer's own animator is an id-0 AnimationElement with three back-to-back scale keyframes: hold
 * at ScaleXY(0.3f, 1f), grow to ScaleXY(1f), then hold there. The four steps differ only in those
 * keyframe time points, and each lambda builds a fresh element whenever it is invoked.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.WideLineDrawer

//样式14动画
class Style14Anim : AnimStyle() {
    companion object {
    }

    //注册各步骤的动画工厂
    init {
        // Each registration key is the same id the matching createStep function passes to its
        // AnimationElement, so a lookup by key yields an element carrying that id.
        forwardFactoriesInternal.put(14001001, wrapFactory { createStep1() })
        forwardFactoriesInternal.put(14001002, wrapFactory { createStep2() })
        forwardFactoriesInternal.put(14001003, wrapFactory { createStep3() })
        forwardFactoriesInternal.put(14001004, wrapFactory { createStep4() })
    }

    /**
     * The outer alpha keyframe ends at toMillis(3, 6), the same point as the drawer's last scale
     * keyframe, so both cover one span. Each scale keyframe starts where the previous one ends, so
     * there is no gap in the timeline.
     */
    private fun createStep1(): AnimationElement = AnimationElement(14001001,
            AnimInfo(
                    alphaKeyframes = mutableListOf(
                            Keyframe(255, 255, 0L, toMillis(3, 6))
                    )
            ),
            WideLineDrawer(0).apply {
                // The scale starts with a first component of 0.3 and a second of 1. It holds until
                // toMillis(0, 5), grows to ScaleXY(1f) by toMillis(1, 10), then holds.
                setAnimator(AnimationElement(0, spec =
                AnimInfo(
                        scaleKeyframes = mutableListOf(
                                Keyframe(ScaleXY(0.3f, 1f), ScaleXY(0.3f, 1f), 0L, toMillis(0, 5)),
                                Keyframe(ScaleXY(0.3f, 1f), ScaleXY(1f), toMillis(0, 5), toMillis(1, 10)),
                                Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(1, 10), toMillis(3, 6))
                        )
                )
                ))
            }
    )

    /**
     * Same shape as step 1, but it holds longer before growing, from toMillis(0, 9) to toMillis(1,
     * 4), and ends at toMillis(3, 14).
     */
    private fun createStep2(): AnimationElement = AnimationElement(14001002,
            AnimInfo(
                    alphaKeyframes = mutableListOf(
                            Keyframe(255, 255, 0L, toMillis(3, 14))
                    )
            ),
            WideLineDrawer(0).apply {
                setAnimator(AnimationElement(0, spec =
                AnimInfo(
                        scaleKeyframes = mutableListOf(
                                Keyframe(ScaleXY(0.3f, 1f), ScaleXY(0.3f, 1f), 0L, toMillis(0, 9)),
                                Keyframe(ScaleXY(0.3f, 1f), ScaleXY(1f), toMillis(0, 9), toMillis(1, 4)),
                                Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(1, 4), toMillis(3, 14))
                        )
                )
                ))
            }
    )

    /**
     * Grows from toMillis(0, 5) to toMillis(1, 5) and ends at toMillis(3, 5).
     */
    private fun createStep3(): AnimationElement = AnimationElement(14001003,
            AnimInfo(
                    alphaKeyframes = mutableListOf(
                            Keyframe(255, 255, 0L, toMillis(3, 5))
                    )
            ),
            WideLineDrawer(0).apply {
                setAnimator(AnimationElement(0, spec =
                AnimInfo(
                        scaleKeyframes = mutableListOf(
                                Keyframe(ScaleXY(0.3f, 1f), ScaleXY(0.3f, 1f), 0L, toMillis(0, 5)),
                                Keyframe(ScaleXY(0.3f, 1f), ScaleXY(1f), toMillis(0, 5), toMillis(1, 5)),
                                Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(1, 5), toMillis(3, 5))
                        )
                )
                ))
            }
    )

    /**
     * Uses the same grow window as step 3, but both the alpha hold and the final scale hold run to
     * toMillis(4).
     */
    private fun createStep4() :AnimationElement = AnimationElement(14001004,
            AnimInfo(
                    alphaKeyframes = mutableListOf(
                            Keyframe(255, 255, 0L, toMillis(4))
                    )
            ),
            WideLineDrawer(0).apply {
                setAnimator(AnimationElement(0, spec =
                AnimInfo(
                        scaleKeyframes = mutableListOf(
                                Keyframe(ScaleXY(0.3f, 1f), ScaleXY(0.3f, 1f), 0L, toMillis(0, 5)),
                                Keyframe(ScaleXY(0.3f, 1f), ScaleXY(1f), toMillis(0, 5), toMillis(1, 5)),
                                Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(1, 5), toMillis(4))
                        )
                )
                ))
            }
    )
}
