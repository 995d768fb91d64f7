/*
 * Registers five forward-only animation builders, numbered 8001001 to 8001005. Each map key is the
 * same number as the styleId its builder sets. Two of the builders fill only colorIndexKeyFrame,
 * with segments that step between the integer values 1 and 2. The other three fill only alpha,
 * with one segment that holds 255 from start to end, which limits full opacity to a time window.
 * None of them set a translation, scale or translateMode.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe

class Style8Anim : AnimStyle() {
    companion object {}

    init {
        // This class adds no reverse entries.
        forwardFactoriesInternal[8001001] = wrapFactory { createAnim8001001() }
        forwardFactoriesInternal[8001002] = wrapFactory { createAnim8001002() }
        forwardFactoriesInternal[8001003] = wrapFactory { createAnim8001003() }
        forwardFactoriesInternal[8001004] = wrapFactory { createAnim8001004() }
        forwardFactoriesInternal[8001005] = wrapFactory { createAnim8001005() }
    }

    /**
     * 播放位置: forward
     * Note:
     * 透明不变
     */
    private fun createAnim8001002(): AnimationElement {
        // A 255 to 255 segment keeps the element fully opaque from toMillis(0) to toMillis(3). The
        // single segment still sets the start and end times of the animation.
        return AnimationElement(
            styleId = 8001002,
            spec = AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(
                        255, 255,
                        toMillis(0), toMillis(3)
                    )
                )
            )
        )
    }

    /**
     * 播放位置: forward
     * Note:
     * 锚点缩放: 2 → 1 → 2 → 1 → 1
     */
    private fun createAnim8001003(): AnimationElement {
        // The index goes 2, 1, 2, 1 and then holds at 1 from toMillis(1, 13) to toMillis(2, 3).
        // This is the same pattern as 8001001 with 1 and 2 swapped, but the boundary times are
        // different.
        return AnimationElement(
            styleId = 8001003,
            spec = AnimInfo(
                colorIndexKeyFrame = mutableListOf(
                    Keyframe(
                        2, 1,
                        toMillis(0), toMillis(0, 16)
                    ),
                    Keyframe(
                        1, 2,
                        toMillis(0, 16), toMillis(1, 3)
                    ),
                    Keyframe(
                        2, 1,
                        toMillis(1, 3), toMillis(1, 13)
                    ),
                    Keyframe(
                        1, 1,
                        toMillis(1, 13), toMillis(2, 3)
                    )
                )
            )
        )
    }

    /**
     * 播放位置: forward
     * Note:
     * 透明不变
     */
    private fun createAnim8001004(): AnimationElement {
        // This uses the same flat alpha as 8001002, but over a window from toMillis(0, 12) to
        // toMillis(3, 12).
        return AnimationElement(
            styleId = 8001004,
            spec = AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(
                        255, 255,
                        toMillis(0, 12), toMillis(3, 12)
                    )
                )
            )
        )
    }

    /**
     * 播放位置: forward
     * Note:
     * 透明不变
     */
    private fun createAnim8001005(): AnimationElement {
        // This is the same as 8001004 except that the window starts at toMillis(0, 22). Both
        // windows end at toMillis(3, 12).
        return AnimationElement(
            styleId = 8001005,
            spec = AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(
                        255, 255,
                        toMillis(0, 22), toMillis(3, 12)
                    )
                )
            )
        )
    }

    /**
     * 播放位置: forward
     * Note:
     * 锚点缩放: 1 → 2 → 1 → 2 → 2
     */
    private fun createAnim8001001(): AnimationElement {
        // Each segment starts at the value where the previous one ended: 1 to 2, 2 to 1, 1 to 2.
        // The last segment, 2 to 2, holds the value at 2 until toMillis(3).
        return AnimationElement(
            styleId = 8001001,
            spec = AnimInfo(
                colorIndexKeyFrame = mutableListOf(
                    Keyframe(
                        1, 2,
                        toMillis(0), toMillis(1, 2)
                    ),
                    Keyframe(
                        2, 1,
                        toMillis(1, 2), toMillis(1, 12)
                    ),
                    Keyframe(
                        1, 2,
                        toMillis(1, 12), toMillis(2, 2)
                    ),
                    Keyframe(
                        2, 2,
                        toMillis(2, 2), toMillis(3)
                    )
                )
            )
        )
    }
}
