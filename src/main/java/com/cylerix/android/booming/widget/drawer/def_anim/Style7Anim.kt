/*
 * Registers five animation builders in the forward and reverse factory maps inherited from
 * AnimStyle. Each map key is the same number as the styleId that its builder writes into the
 * AnimationElement. The init block fills the maps when an instance is constructed, and each entry
 * wraps a private builder with wrapFactory. Each builder fills keyframe lists for scale,
 * translation and alpha (0 to 255) and passes them to AnimInfo. Every builder that moves the
 * element sets TranslateMode.ABSOLUTE.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY

class Style7Anim : AnimStyle() {
    companion object {}

    init {
        // Forward ids use the 7001xxx range. The lambda calls the builder, so every call of the
        // builder creates new keyframe lists.
        forwardFactoriesInternal[7001001] = wrapFactory { createAnim7001001() }
        forwardFactoriesInternal[7001002] = wrapFactory { createAnim7001002() }
        forwardFactoriesInternal[7001003] = wrapFactory { createAnim7001003() }
        forwardFactoriesInternal[7001004] = wrapFactory { createAnim7001004() }

        // This is the only reverse entry, and its id is in the 7003xxx range.
        reverseFactoriesInternal[7003001] = wrapFactory { createAnim7003001() }
    }

    /**
     * 播放位置: forward
     * Note:
     * 尺寸增加
     * 平移缩减
     * 透明度渐增, 之后渐减
     */
    private fun createAnim7001002(): AnimationElement {
        // Scale, translation and the first alpha segment all use the span from toMillis(0, 5) to
        // toMillis(0, 17), so growing, sliding and fading in run together.
        val scaleKeyframes = mutableListOf(
            Keyframe(
                ScaleXY(0f), ScaleXY(1f),
                toMillis(0, 5), toMillis(0, 17)
            )
        )
        // The Y offset goes from 70 to 0. In ABSOLUTE mode the element comes to rest at offset (0,
        // 0).
        val translateKeyframes = mutableListOf(
            Keyframe(
                PointF(0f, 70f), PointF(0f, 0f),
                toMillis(0, 5), toMillis(0, 17)
            )
        )
        // There are three segments: fade in, hold at 255 until toMillis(3, 23), then fade out to 0
        // by toMillis(4). Each segment starts where the one before it ends, so the alpha timeline
        // has no gaps.
        val alphaKeyframes = mutableListOf(
            Keyframe(
                0, 255,
                toMillis(0, 5), toMillis(0, 17)
            ),
            Keyframe(
                255, 255,
                toMillis(0, 17), toMillis(3, 23)
            ),
            Keyframe(
                255, 0,
                toMillis(3, 23), toMillis(4)
            )
        )
        return AnimationElement(
            styleId = 7001002,
            spec = AnimInfo(
                scaleKeyframes = scaleKeyframes,
                translateKeyframes = translateKeyframes,
                alphaKeyframes = alphaKeyframes,
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

    /**
     * 播放位置: forward
     * Note:
     * 平移缩减
     * 透明度渐增
     */
    private fun createAnim7001003(): AnimationElement {
        // There is no scale list here. The Y offset goes from 50 to 0 and alpha fades in over the
        // same span, from toMillis(0, 20) to toMillis(1, 5). Alpha then holds at 255 until
        // toMillis(4) and never fades out.
        return AnimationElement(
            styleId = 7001003,
            spec = AnimInfo(
                translateKeyframes = mutableListOf(
                    Keyframe(
                        PointF(0f, 50f), PointF(0f, 0f),
                        toMillis(0, 20), toMillis(1, 5)
                    )
                ),
                alphaKeyframes = mutableListOf(
                    Keyframe(
                        0, 255,
                        toMillis(0, 20), toMillis(1, 5)
                    ),
                    Keyframe(
                        255, 255,
                        toMillis(1, 5), toMillis(4)
                    )
                ),
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

    /**
     * 播放位置: forward
     * Note:
     * 透明度渐增
     */
    private fun createAnim7001004(): AnimationElement {
        // Only alpha is set. Without a translateMode argument, AnimInfo uses its default value.
        return AnimationElement(
            styleId = 7001004,
            spec = AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(
                        0, 255,
                        toMillis(0, 23), toMillis(1, 8)
                    ),
                    Keyframe(
                        255, 255,
                        toMillis(1, 8), toMillis(4)
                    )
                )
            )
        )
    }

    /**
     * 播放位置: reverse
     * Note:
     * 尺寸增加
     * 平移变小
     * 透明变高
     */
    private fun createAnim7003001(): AnimationElement {
        // This builder is registered as the reverse entry. Scale goes from 0 to 1, the Y offset
        // goes from 58 to 0, and alpha fades in, all over the span from toMillis(0, 12) to
        // toMillis(0, 21).
        val scaleKeyframes = mutableListOf(
            Keyframe(
                ScaleXY(0f), ScaleXY(1f),
                toMillis(0, 12), toMillis(0, 21)
            )
        )
        val translateKeyframes = mutableListOf(
            Keyframe(
                PointF(0f, 58f), PointF(0f, 0f),
                toMillis(0, 12), toMillis(0, 21)
            )
        )
        // After the fade-in, alpha stays at 255 until toMillis(4). Unlike 7001002, this timeline
        // has no fade-out segment.
        val alphaKeyframes = mutableListOf(
            Keyframe(
                0, 255,
                toMillis(0, 12), toMillis(0, 21)
            ),
            Keyframe(
                255, 255,
                toMillis(0, 21), toMillis(4)
            )
        )
        return AnimationElement(
            styleId = 7003001,
            spec = AnimInfo(
                scaleKeyframes = scaleKeyframes,
                translateKeyframes = translateKeyframes,
                alphaKeyframes = alphaKeyframes,
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }

    /**
     * 播放位置: forward
     * Note:
     * 尺寸增加, 尺寸降低, 尺寸增加
     * 平移变小
     * 透明度渐增, 之后渐减
     */
    private fun createAnim7001001(): AnimationElement {
        // Scale goes from 0 up to 1, dips to 0.95, then returns to 1, in three segments that join
        // end to end. The bounce runs until toMillis(1, 12), after the translation has already
        // stopped at toMillis(1, 3).
        val scaleKeyframes = mutableListOf(
            Keyframe(
                ScaleXY(0f), ScaleXY(1f),
                toMillis(0, 17), toMillis(1, 3)
            ),
            Keyframe(
                ScaleXY(1f), ScaleXY(0.95f),
                toMillis(1, 3), toMillis(1, 8)
            ),
            Keyframe(
                ScaleXY(0.95f), ScaleXY(1f),
                toMillis(1, 8), toMillis(1, 12)
            )
        )
        // Of the builders in this class, this translation starts at the largest Y offset, 145.
        val translateKeyframes = mutableListOf(
            Keyframe(
                PointF(0f, 145f), PointF(0f, 0f),
                toMillis(0, 17), toMillis(1, 3)
            )
        )
        // The fade-out starts at toMillis(3, 18), earlier than the toMillis(3, 23) used by
        // 7001002. Both reach alpha 0 at toMillis(4).
        val alphaKeyframes = mutableListOf(
            Keyframe(
                0, 255,
                toMillis(0, 17), toMillis(1, 3)
            ),
            Keyframe(
                255, 255,
                toMillis(1, 3), toMillis(3, 18)
            ),
            Keyframe(
                255, 0,
                toMillis(3, 18), toMillis(4)
            )
        )
        return AnimationElement(
            styleId = 7001001,
            spec = AnimInfo(
                scaleKeyframes = scaleKeyframes,
                translateKeyframes = translateKeyframes,
                alphaKeyframes = alphaKeyframes,
                translateMode = TranslateMode.ABSOLUTE
            )
        )
    }
}
