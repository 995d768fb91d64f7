/*
 * Builds five preset animation styles and registers each in the factory map inherited from
 * AnimStyle, under an id from 11001001 to 11001005. Each builder describes motion as keyframe
 * lists for scale, alpha, translation or scale centre, timed with toMillis. Styles 2, 4 and 5 also
 * attach a drawer whose own styleId 0 element is passed as mainAnimator. In every list each
 * keyframe ends where the next one starts.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.BorderedRectDrawer
import com.cylerix.android.booming.widget.drawer.lines.FramedRectDrawer
import com.cylerix.android.booming.widget.drawer.lines.StrokeRectDrawer

@Suppress("MemberVisibilityCanBePrivate", "PrivatePropertyName")
class Style11Anim : AnimStyle() {

    /**
     * Scale ramp from 0 to 1, then a hold at 1; buildStyle4 passes this same list instance to both
     * of its AnimInfo objects, so the drawer and the main spec follow one timeline.
     */
    private val keyframes = mutableListOf(
        Keyframe(ScaleXY(0f), ScaleXY(1f), toMillis(3, 4), toMillis(3, 13)),
        Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(3, 13), toMillis(7, 21))
    )

    init {
        // Each key equals the styleId that its builder stamps on the element it returns.
        forwardFactoriesInternal.put(11001001, wrapFactory { buildStyle1() })
        forwardFactoriesInternal.put(11001002, wrapFactory { buildStyle2() })
        forwardFactoriesInternal.put(11001003, wrapFactory { buildStyle3() })
        forwardFactoriesInternal.put(11001004, wrapFactory { buildStyle4() })
        forwardFactoriesInternal.put(11001005, wrapFactory { buildStyle5() })
    }

    /**
     * 样式5，缩放淡入，子动画平移
     */
    private fun buildStyle5(): AnimationElement {
        // Alpha stays 0 until toMillis(3, 12), then rises to 255 while scale shrinks from 2.12 to
        // 1.0 over the same span, around a centre held at (0, 0.5).
        val animInfo = AnimInfo(
            scaleKeyframes = mutableListOf(
                Keyframe(ScaleXY(2.12f), ScaleXY(1.0f), toMillis(3, 12), toMillis(4, 4)),
            ),
            alphaKeyframes = mutableListOf(
                Keyframe(0, 0, toMillis(2, 22), toMillis(3, 12)),
                Keyframe(0, 255, toMillis(3, 12), toMillis(4, 4))
            ),
            scaleCenterKeyFrame = mutableListOf(
                Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), toMillis(3, 12), toMillis(7, 21))
            )
        )
        // The drawer slides from translation (1, 0) back to (0, 0) while fading up to 127, then
        // holds at about half opacity. It finishes at toMillis(3, 7), before the main fade-in
        // starts at toMillis(3, 12).
        val bottomFront = AnimationElement(
            styleId = 0,
            spec = AnimInfo(
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 127, toMillis(2, 22), toMillis(3, 7)),
                    Keyframe(127, 127, toMillis(3, 7), toMillis(7, 21))
                ),
                translateKeyframes = mutableListOf(
                    Keyframe(PointF(1.0f, .0f), PointF(0f, 0f), toMillis(2, 22), toMillis(3, 7))
                )
            )
        )
        val bottom = BorderedRectDrawer(0).apply {
            setAnimator(bottomFront)
        }
        return AnimationElement(
            styleId = 11001005,
            spec = animInfo,
            mainAnimator = bottom
        )
    }

    /**
     * 样式4，缩放动画
     */
    private fun buildStyle4(): AnimationElement {
        val animInfo = AnimInfo(keyframes)
        val bottomFront = StrokeRectDrawer(0).apply {
            setAnimator(AnimationElement(styleId = 0, spec = AnimInfo(keyframes)))
        }
        return AnimationElement(
            styleId = 11001004,
            spec = animInfo,
            mainAnimator = bottomFront
        )
    }

    /**
     * 样式3，位移动画
     */
    private fun buildStyle3(): AnimationElement {
        // Starts 33 up on y, returns to (0, 0) by toMillis(3, 22) and holds there; only this style
        // sets translateMode, here to ABSOLUTE.
        val animInfo = AnimInfo(
            translateKeyframes = mutableListOf(
                Keyframe(PointF(0f, -33f), PointF(0f, 0f), toMillis(3, 8), toMillis(3, 22)),
                Keyframe(PointF(0f, 0f), PointF(0f, 0f), toMillis(3, 22), toMillis(7, 21)),
            ),
            translateMode = TranslateMode.ABSOLUTE
        )
        return AnimationElement(11001003, animInfo)
    }

    /**
     * 样式2，透明度动画
     */
    private fun buildStyle2(): AnimationElement {
        val animInfo = AnimInfo(
            alphaKeyframes = mutableListOf(
                Keyframe(0, 255, toMillis(1, 12), toMillis(1, 15)),
                Keyframe(255, 255, toMillis(1, 15), toMillis(3, 14)),
                Keyframe(255, 0, toMillis(3, 14), toMillis(3, 19))
            )
        )
        // The frame drawer starts fading in at the same moment as the main spec but peaks at 127.
        // Its fade-out ends at toMillis(3, 19), as the main one does, so both layers vanish
        // together.
        val bottom = FramedRectDrawer(0).apply {
            setAnimator(
                AnimationElement(
                    styleId = 0,
                    spec = AnimInfo(
                        alphaKeyframes = mutableListOf(
                            Keyframe(0, 127, toMillis(1, 12), toMillis(2, 4)),
                            Keyframe(127, 127, toMillis(2, 4), toMillis(3, 8)),
                            Keyframe(127, 0, toMillis(3, 8), toMillis(3, 19)),
                        )
                    )
                )
            )
        }
        return AnimationElement(
            styleId = 11001002,
            spec = animInfo,
            mainAnimator = bottom
        )
    }

    /**
     * 样式1，缩放与透明度动画
     */
    private fun buildStyle1(): AnimationElement {
        // Scale grows from 0 while alpha is held at 0 until toMillis(1, 9), so the first growth is
        // invisible. Scale then keeps growing to 1.26 and holds while alpha fades out, with
        // everything ending at toMillis(3, 18).
        val animInfo = AnimInfo(
            scaleKeyframes = mutableListOf(
                Keyframe(ScaleXY(0f), ScaleXY(1f), toMillis(0, 4), toMillis(1, 16)),
                Keyframe(ScaleXY(1f), ScaleXY(1.26f), toMillis(1, 16), toMillis(2, 23)),
                Keyframe(ScaleXY(1.26f), ScaleXY(1.26f), toMillis(2, 23), toMillis(3, 18))
            ),
            alphaKeyframes = mutableListOf(
                Keyframe(0, 0, toMillis(0), toMillis(1, 9)),
                Keyframe(0, 255, toMillis(1, 9), toMillis(1, 17)),
                Keyframe(255, 255, toMillis(1, 17), toMillis(3, 14)),
                Keyframe(255, 0, toMillis(3, 14), toMillis(3, 18))
            ),
            scaleCenterKeyFrame = mutableListOf(
                Keyframe(PointF(0f, 0.6f), PointF(0f, 0.6f), toMillis(0, 4), toMillis(3, 18))
            )
        )
        return AnimationElement(
            styleId = 11001001,
            spec = animInfo
        )
    }

    companion object

}
