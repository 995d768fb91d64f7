/*
 * Registers seven animation builders for style 12 in the maps inherited from AnimStyle: six under
 * forward ids and one under a reverse id. Each builder returns an AnimationElement whose AnimInfo
 * holds keyframe lists for scale, translation, alpha, scale centre and colour index. Some builders
 * also attach a CrossLinesDrawer, SingleLineDrawer or MaskDrawer, each carrying its own nested
 * element with styleId 0. Within each keyframe list, every keyframe starts at the time the one
 * before it ends. Several builders reuse the one colorKeyFrames list instance, so the colour
 * timeline is defined once.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.CrossLinesDrawer
import com.cylerix.android.booming.widget.drawer.lines.SingleLineDrawer
import com.cylerix.android.booming.widget.drawer.render.MaskDrawer

/**
 * 定义样式12（type=12）的所有动画
 *  各个段拆成了不同的动画集合，可以相互搭配使用
 */
class Style12Anim : AnimStyle() {

    // 颜色序号关键帧，多个动画共用
    private val colorKeyFrames: MutableList<Keyframe<Int>> = mutableListOf<Keyframe<Int>>(
        Keyframe(3, 2, 0L, toMillis(4, 6)),
        Keyframe(2, 3, toMillis(4, 6), toMillis(4, 12)),
        Keyframe(3, 4, toMillis(4, 12), toMillis(4, 19)),
        Keyframe(4, 3, toMillis(4, 19), toMillis(5, 2)),
        Keyframe(3, 3, toMillis(5, 2), toMillis(5, 7)),
    )

    /**
     * Each key equals the styleId that the matching builder writes into its element, so
     * renumbering has to change both places. The 12001xxx ids go to the forward map and 12003001
     * goes to the reverse map.
     */
    init {
        forwardFactoriesInternal[12001001] = wrapFactory { buildPath() }
        forwardFactoriesInternal[12001002] = wrapFactory { buildAlphaSteps() }
        // buildScale, buildNested and buildAlphaFade all reference the same colorKeyFrames list
        // object, so editing one entry changes the colour timeline of every element they build.
        forwardFactoriesInternal[12001003] = wrapFactory { buildScale() }
        forwardFactoriesInternal[12001004] = wrapFactory { buildNested() }
        forwardFactoriesInternal[12001005] = wrapFactory { buildAlphaFade() }
        forwardFactoriesInternal[12001006] = wrapFactory { buildFadeChain() }
        // 反向动画
        reverseFactoriesInternal[12003001] = wrapFactory { buildSimple() }
    }

    companion object

    /**
     * Builds element 12001001. The CrossLinesDrawer's nested spec stretches from ScaleXY(1, 0) to
     * full size, slides from startX to the centre and holds. It then moves up out by -1 in y
     * between toMillis(1, 18) and toMillis(1, 19), when its scale drops to 0. The MaskDrawer exit
     * range widens in x from 0 to 1 during the same toMillis(0, 14) to toMillis(0, 24) window as
     * the slide. Alpha, inner scale and mask all end at toMillis(2, 22).
     */
    private fun buildPath(): AnimationElement {
        // Horizontal start offset shared by the first two translate keyframes; the second one goes
        // from it to 0.
        val startX = -0.5f

        // 全程不透明
        val animInfo = AnimInfo(
            alphaKeyframes = mutableListOf(Keyframe(255, 255, toMillis(0), toMillis(2, 22)))
        )

        // The outer spec only fixes alpha at 255 for the whole run; all movement lives in the
        // nested specs of the two drawers.
        return AnimationElement(
            styleId = 12001001,
            spec = animInfo,
            mainAnimator = CrossLinesDrawer(0).apply {
                // The nested element uses styleId 0 and is registered in neither factory map; it
                // only drives the drawer it is passed to.
                setAnimator(AnimationElement(
                    styleId = 0,
                    spec = AnimInfo(
                        // 0-0.14 (1,0)到1，0.14-1.19 保持1，1.19-2.22 为0
                        scaleKeyframes = mutableListOf(
                            Keyframe(ScaleXY(1f, 0f), ScaleXY(1f), toMillis(0), toMillis(0, 14)),
                            Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(0, 14), toMillis(1, 19)),
                            Keyframe(ScaleXY(0f), ScaleXY(0f), toMillis(1, 19), toMillis(2, 22)),
                        ),
                        // 0-0.14 停在左侧，0.14-0.24 移到中心，0.24-1.18 不动，1.18-1.19 往上移出
                        translateKeyframes = mutableListOf(
                            Keyframe(PointF(startX, 0f), PointF(startX, 0f), toMillis(0), toMillis(0, 14)),
                            Keyframe(PointF(startX, 0f), PointF(0f, 0f), toMillis(0, 14), toMillis(0, 24)),
                            Keyframe(PointF(0f, 0f), PointF(0f, 0f), toMillis(0, 24), toMillis(1, 18)),
                            Keyframe(PointF(0f, 0f), PointF(0f, -1f), toMillis(1, 18), toMillis(1, 19)),
                        )
                    ),
                ))

            },
            exitRange = MaskDrawer(0).also { drawer ->
                drawer.setAnimation(AnimationElement(
                    styleId = 0,
                    spec = AnimInfo(
                        scaleKeyframes = mutableListOf(
                            Keyframe(ScaleXY(0f, 1f), ScaleXY(0f, 1f), toMillis(0), toMillis(0, 14)),
                            Keyframe(ScaleXY(0f, 1f), ScaleXY(1f), toMillis(0, 14), toMillis(0, 24)),
                            Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(0, 24), toMillis(2, 22)),
                        ),
                    )
                ))

            }
        )

    }

    /**
     * Builds element 12001002, which animates only the colour index. It follows the same 3, 2, 3,
     * 4, 3 order as colorKeyFrames, but on its own shorter timeline ending at toMillis(3, 1) and
     * in a fresh list rather than the shared one.
     */
    private fun buildAlphaSteps(): AnimationElement {
        // c1 is the resting index: every step leaves from it or returns to it, and the last
        // keyframe holds it.
        val c1 = 3
        val c2 = 2
        val c3 = 4

        return AnimationElement(
            styleId = 12001002,
            spec = AnimInfo(
                //需要处理颜色
                colorIndexKeyFrame = mutableListOf(
                    Keyframe(c1, c2, 0L, toMillis(0, 22)),
                    Keyframe(c2, c1, toMillis(0, 22), toMillis(1, 11)),
                    Keyframe(c1, c3, toMillis(1, 11), toMillis(2, 1)),
                    Keyframe(c3, c1, toMillis(2, 1), toMillis(2, 15)),
                    Keyframe(c1, c1, toMillis(2, 15), toMillis(3, 1)),
                ),
            )
        )
    }

    /**
     * Builds element 12001003. The content starts at scale 1.3 with a y offset of -158 and becomes
     * visible between toMillis(0, 6) and toMillis(0, 7). From toMillis(1, 7) it shrinks to 1, and
     * from toMillis(1, 11) it moves to 0; both arrive at toMillis(2, 12).
     */
    private fun buildScale(): AnimationElement {
        // x coordinate of the scale centre; with y at 0.5, the scaling is anchored at (0, 0.5) for
        // the whole run.
        val pivot = 0f

        // With TranslateMode.ABSOLUTE, -158 is used as a fixed offset instead of a fraction. The
        // scale centre and the shared colour list both end at toMillis(5, 7), so this element's
        // last keyframes stay aligned.
        return AnimationElement(
            styleId = 12001003,
            spec = AnimInfo(
                // 0-1.7 保持1.3，1.7-2.12 从1.3到1
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(1.3f), ScaleXY(1.3f), toMillis(0), toMillis(1, 7)),
                    Keyframe(ScaleXY(1.3f), ScaleXY(1f), toMillis(1, 7), toMillis(2, 12))
                ),
                // 0-1.11 保持-158，1.11-2.12 从-158移到0
                translateKeyframes = mutableListOf(
                    Keyframe(PointF(0f, -158f), PointF(0f, -158f), toMillis(0), toMillis(1, 11)),
                    Keyframe(PointF(0f, -158f), PointF(0f, 0f), toMillis(1, 11), toMillis(2, 12))
                ),
                // 0-0.6 透明，0.6-0.7 从0到255
                alphaKeyframes = mutableListOf(
                    Keyframe(0, 0, toMillis(0), toMillis(0, 6)),
                    Keyframe(0, 255, toMillis(0, 6), toMillis(0, 7))
                ),
                // 全程不变
                scaleCenterKeyFrame = mutableListOf(
                    Keyframe(PointF(pivot, 0.5f), PointF(pivot, 0.5f), toMillis(0), toMillis(5, 7))
                ),
                colorIndexKeyFrame = this@Style12Anim.colorKeyFrames,
                translateMode = TranslateMode.ABSOLUTE,
            ),

            )
    }

    /**
     * Builds element 12001004. The outer spec keeps scale 0 until toMillis(1, 24), then grows to 1
     * by toMillis(2, 15) around centre (0, -0.5). The nested SingleLineDrawer spec starts earlier,
     * at toMillis(1, 21), stretching x from 0 to 1 with y already at 1, and finishes at
     * toMillis(2, 22). Outer and nested specs point at the same colorKeyFrames list.
     */
    private fun buildNested(): AnimationElement {
        return AnimationElement(
            styleId = 12001004,
            spec = AnimInfo(
                //0-1.24 保持0，1.24-2.15 从0到1
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(0f), ScaleXY(0f), toMillis(0), toMillis(1, 24)),
                    Keyframe(ScaleXY(0f), ScaleXY(1f), toMillis(1, 24), toMillis(2, 15)),
                ),
                scaleCenterKeyFrame = mutableListOf(
                    Keyframe(PointF(0f, -0.5f), PointF(0f, -0.5f), toMillis(1, 24), toMillis(5, 7)),
                ),
                colorIndexKeyFrame = this@Style12Anim.colorKeyFrames,
            ),
            mainAnimator = SingleLineDrawer(0).apply {
                // The nested scale list ends at toMillis(5, 7), the same end time as the shared
                // colour list it also uses.
                setAnimator(AnimationElement(
                    styleId = 0,
                    spec = AnimInfo(
                        //0-1.21 缩放0
                        //1.21-2.22 缩放(0,1)到1
                        //2.22-5.07 保持1
                        scaleKeyframes = mutableListOf(
                            Keyframe(ScaleXY(0f), ScaleXY(0f), toMillis(0), toMillis(1, 21)),
                            Keyframe(ScaleXY(0f, 1f), ScaleXY(1f), toMillis(1, 21), toMillis(2, 22)),
                            Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(2, 22), toMillis(5, 7)),
                        ),
                        colorIndexKeyFrame = this@Style12Anim.colorKeyFrames,
                    ),
                ))
            }
        )
    }

    /**
     * Builds element 12001005 with the same scale, scale-centre and colour keyframes as the outer
     * spec of 12001004 but with no drawer. Only the growth from 0 to 1 between toMillis(1, 24) and
     * toMillis(2, 15) is animated, and it defines no alpha keyframes.
     */
    private fun buildAlphaFade(): AnimationElement {
        return AnimationElement(
            styleId = 12001005,
            spec = AnimInfo(
                //0-1.24 保持0，1.24-2.15 从0到1
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(0f), ScaleXY(0f), toMillis(0), toMillis(1, 24)),
                    Keyframe(ScaleXY(0f), ScaleXY(1f), toMillis(1, 24), toMillis(2, 15)),
                ),
                scaleCenterKeyFrame = mutableListOf(
                    Keyframe(PointF(0f, -0.5f), PointF(0f, -0.5f), toMillis(1, 24), toMillis(5, 7)),
                ),
                colorIndexKeyFrame = this@Style12Anim.colorKeyFrames,
            )
        )
    }

    /**
     * Builds element 12001006, which repeats the full-opacity alpha and MaskDrawer exit range of
     * 12001001 with identical timings but attaches no CrossLinesDrawer.
     */
    private fun buildFadeChain(): AnimationElement {
        return AnimationElement(
            styleId = 12001006,
            spec = AnimInfo(
                alphaKeyframes = mutableListOf(Keyframe(255, 255, toMillis(0), toMillis(2, 22))),
            ),
            exitRange = MaskDrawer(0).also {
                // The mask's x scale stays 0 until toMillis(0, 14) while y is already 1, then
                // reaches full size at toMillis(0, 24) and holds to toMillis(2, 22).
                it.setAnimation(AnimationElement(
                    styleId = 0,
                    spec = AnimInfo(
                        //0-0.14  缩放(0,1)
                        //0.14-0.24 缩放(0,1)到1
                        //0.24-2.22 缩放1
                        scaleKeyframes = mutableListOf(
                            Keyframe(ScaleXY(0f, 1f), ScaleXY(0f, 1f), toMillis(0), toMillis(0, 14)),
                            Keyframe(ScaleXY(0f, 1f), ScaleXY(1f), toMillis(0, 14), toMillis(0, 24)),
                            Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(0, 24), toMillis(2, 22)),
                        ),
                    )
                ))
            }
        )
    }

    /**
     * Builds the reverse element 12003001 with the same scale timing as 12001004 and 12001005, but
     * anchored at (0, 0.5) instead of (0, -0.5), and with no colour list and no drawer.
     */
    private fun buildSimple(): AnimationElement {
        return AnimationElement(
            styleId = 12003001,
            spec = AnimInfo(
                scaleKeyframes = mutableListOf(
                    Keyframe(ScaleXY(0f), ScaleXY(0f), toMillis(0), toMillis(1, 24)),
                    Keyframe(ScaleXY(0f), ScaleXY(1f), toMillis(1, 24), toMillis(2, 15)),
                ),
                scaleCenterKeyFrame = mutableListOf(
                    Keyframe(PointF(0f, 0.5f), PointF(0f, 0.5f), toMillis(1, 24), toMillis(5, 7)),
                ),
            ),
        )
    }


}
