/*
 * Builds keyframe animation specs for one style family and registers them by numeric style id. The
 * init block puts twelve ids into forwardFactoriesInternal and one into reverseFactoriesInternal,
 * each through wrapFactory with a private builder passed as a lambda. Every builder returns an
 * AnimationElement whose AnimInfo holds translate, alpha or scale keyframes, with times made by
 * toMillis. Most button builders pair a translate from a negative y offset to zero with an alpha
 * ramp from 0 to 255 over the same window, then hold alpha at 255 to the end. Only 10001001 adds a
 * second renderer, a DotRowDrawer that carries its own AnimationElement.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.DotRowDrawer

/**
 * The class has no fields of its own and the builders read only constants, so each builder call
 * creates new lists, keyframes and an AnimationElement with the same values.
 */
class Style10Anim : AnimStyle() {

    companion object {}

    init {

        // Each key is the same number the builder writes into styleId. A new entry must use one
        // value in both places, or a lookup by key and the element's own styleId will disagree.
        forwardFactoriesInternal[10001001] = wrapFactory { buildAnim10001001() }
        forwardFactoriesInternal[10001002] = wrapFactory { buildAnim10001002() }
        forwardFactoriesInternal[10001003] = wrapFactory { buildAnim10001003() }
        forwardFactoriesInternal[10001004] = wrapFactory { buildAnim10001004() }
        forwardFactoriesInternal[10001005] = wrapFactory { buildAnim10001005() }
        forwardFactoriesInternal[10001006] = wrapFactory { buildAnim10001006() }
        forwardFactoriesInternal[10001007] = wrapFactory { buildAnim10001007() }
        forwardFactoriesInternal[10001008] = wrapFactory { buildAnim10001008() }
        forwardFactoriesInternal[10001009] = wrapFactory { buildAnim10001009() }
        forwardFactoriesInternal[10001010] = wrapFactory { buildAnim10001010() }
        forwardFactoriesInternal[10001011] = wrapFactory { buildAnim10001011() }
        forwardFactoriesInternal[10001012] = wrapFactory { buildAnim10001012() }


        // The reverse map gets a single entry, and its builder animates scale alone, with no
        // translate or alpha keyframes.
        reverseFactoriesInternal[10003001] = wrapFactory { buildAnim10003001() }

    }

    /**
     * Scale grows from 0 to 1 between toMillis(0, 11) and toMillis(0, 21), then holds at 1 until
     * toMillis(4). No keyframe covers the time before toMillis(0, 11).
     */
    private fun buildAnim10003001(): AnimationElement {
        // No translateMode is passed here, so AnimInfo's default mode applies to this element.
        return AnimationElement(
                styleId = 10003001,
                spec = AnimInfo(scaleKeyframes = mutableListOf(
                    Keyframe<ScaleXY>(startValue = ScaleXY(0f), endValue = ScaleXY(1f), startFrame = toMillis(0, 11), endFrame = toMillis(0, 21)),
                    Keyframe<ScaleXY>(startValue = ScaleXY(1f), endValue = ScaleXY(1f), startFrame = toMillis(0, 21), endFrame = toMillis(4))))
        )

    }

    /**
     * This is the only builder with a background layer. Both layers end at toMillis(3, 18), so
     * they finish together.
     */
    private fun buildAnim10001001(): AnimationElement {
        // Alpha gets an explicit 0-to-0 keyframe from time 0, so the button stays hidden while it
        // waits for the drop at toMillis(0, 18). The other builders have no keyframe before their
        // fade starts. Each keyframe starts where the previous one ends, so there is no gap.
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -22f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0, 18),
                endFrame = toMillis(1, 7))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 0,
                startFrame = 0L,
                endFrame = toMillis(0, 18)),

                Keyframe<Int>(
                        startValue = 0,
                        endValue = 255,
                        startFrame = toMillis(0, 18),
                        endFrame = toMillis(1, 7)),

                Keyframe<Int>(startValue = 255,
                        endValue = 255,
                        startFrame = toMillis(1, 7),
                        endFrame = toMillis(3, 18))
                ), translateMode = TranslateMode.ABSOLUTE)


        // The floating layer's y runs from 1 down to 0.1 (1f * 0.10f) by toMillis(0, 8), reaches 0
        // by toMillis(1) and then holds there. These values are read under
        // RELATE_CONTAINER_LEFT_BOTTOM_SIDE, not the ABSOLUTE mode the button uses, so they are
        // not in the same units as the button's offsets.
        val normalAnimRenderer: BaseAnimRenderer = DotRowDrawer(0)
        //基础动画
        val normalFloatingAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, 1f),
                endValue = PointF(0f, +1f * 0.10f),
                startFrame = 0,
                endFrame = toMillis(0, 8))
                , Keyframe<PointF>(
                startValue = PointF(0f, +1f * 0.10f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0, 8),
                endFrame = toMillis(1))

                , Keyframe<PointF>(
                startValue = PointF(0f, 0f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(1),
                endFrame = toMillis(3, 18))), translateMode = TranslateMode.RELATE_CONTAINER_LEFT_BOTTOM_SIDE)

        // setAnimator runs before the renderer goes into the returned element, so the renderer
        // already has its timeline when it is returned. Its styleId 0 is not a key in either
        // factory map of this class.
        normalAnimRenderer.setAnimator(AnimationElement(styleId = 0, spec = normalFloatingAnim))

        // The button keyframes go in spec and the dot row in mainAnimator, so this one element
        // carries both timelines.
        return AnimationElement(
                styleId = 10001001,
                spec = buttonAnim,
                mainAnimator = normalAnimRenderer
        )
    }

    /**
     * The button drops from y -37 to 0 while fading in from toMillis(0, 23) to toMillis(1, 6). The
     * translate list has one keyframe and no hold after the drop, but alpha holds at 255 until
     * toMillis(4).
     */
    private fun buildAnim10001002(): AnimationElement {
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -37f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0, 23),
                endFrame = toMillis(1, 6))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(0, 23),
                endFrame = toMillis(1, 6)),

                Keyframe<Int>(startValue = 255,
                        endValue = 255,
                        startFrame = toMillis(1, 6),
                        endFrame = toMillis(4))
                ), translateMode = TranslateMode.ABSOLUTE)

        // Unlike 10001001, no mainAnimator is passed. This builder and every later one return only
        // the button spec.
        return AnimationElement(
                styleId = 10001002,
                spec = buttonAnim
        )
    }

    /**
     * The drop and the fade both run from toMillis(1, 8) to toMillis(1, 16). They must keep
     * matching times, or the button moves while partly transparent.
     */
    private fun buildAnim10001003(): AnimationElement {
        // The alpha hold starts at toMillis(1, 16), exactly where the ramp ends, so there is no
        // gap between the two alpha keyframes.
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -25f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(1, 8),
                endFrame = toMillis(1, 16))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(1, 8),
                endFrame = toMillis(1, 16))

                , Keyframe<Int>(startValue = 255,
                endValue = 255,
                startFrame = toMillis(1, 16),
                endFrame = toMillis(4))
        ), translateMode = TranslateMode.ABSOLUTE)

        return AnimationElement(
                styleId = 10001003,
                spec = buttonAnim
        )
    }

    /**
     * This builder uses the same pattern with a drop of 33 from toMillis(1, 20) to toMillis(2,
     * 10). As in every builder from 10001001 to 10001010, the translate list ends with the drop
     * and has no 0-to-0 hold keyframe.
     */
    private fun buildAnim10001004(): AnimationElement {
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -33f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(1, 20),
                endFrame = toMillis(2, 10))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(1, 20),
                endFrame = toMillis(2, 10))

                , Keyframe<Int>(startValue = 255,
                endValue = 255,
                startFrame = toMillis(2, 10),
                endFrame = toMillis(4))
        ), translateMode = TranslateMode.ABSOLUTE)

        return AnimationElement(
                styleId = 10001004,
                spec = buttonAnim
        )
    }

    /**
     * The button drops 36 from toMillis(1, 1) to toMillis(1, 12). 10001008 reuses the same 36
     * distance with an earlier window and an earlier end.
     */
    private fun buildAnim10001005(): AnimationElement {
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -36f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(1, 1),
                endFrame = toMillis(1, 12))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(1, 1),
                endFrame = toMillis(1, 12))

                , Keyframe<Int>(startValue = 255,
                endValue = 255,
                startFrame = toMillis(1, 12),
                endFrame = toMillis(4))
        ), translateMode = TranslateMode.ABSOLUTE)

        return AnimationElement(
                styleId = 10001005,
                spec = buttonAnim
        )
    }

    /**
     * The button drops 38 while fading in from toMillis(1, 10) to toMillis(1, 21). Alpha then
     * holds at 255 until toMillis(4).
     */
    private fun buildAnim10001006(): AnimationElement {
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -38f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(1, 10),
                endFrame = toMillis(1, 21))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(1, 10),
                endFrame = toMillis(1, 21))

                , Keyframe<Int>(startValue = 255,
                endValue = 255,
                startFrame = toMillis(1, 21),
                endFrame = toMillis(4))
        ), translateMode = TranslateMode.ABSOLUTE)

        return AnimationElement(
                styleId = 10001006,
                spec = buttonAnim
        )
    }

    /**
     * At 40 on y, this is the largest negative start offset among the ABSOLUTE builders. The drop
     * and fade span toMillis(1, 21) to toMillis(2, 6).
     */
    private fun buildAnim10001007(): AnimationElement {
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -40f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(1, 21),
                endFrame = toMillis(2, 6))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(1, 21),
                endFrame = toMillis(2, 6))

                , Keyframe<Int>(startValue = 255,
                endValue = 255,
                startFrame = toMillis(2, 6),
                endFrame = toMillis(4))
        ), translateMode = TranslateMode.ABSOLUTE)

        return AnimationElement(
                styleId = 10001007,
                spec = buttonAnim
        )
    }

    /**
     * This builder and the next two end at toMillis(3) instead of toMillis(4).
     */
    private fun buildAnim10001008(): AnimationElement {
        // The drop and fade run from toMillis(0, 10) to toMillis(0, 18). Alpha then holds at 255
        // only until toMillis(3).
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -36f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0, 10),
                endFrame = toMillis(0, 18))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(0, 10),
                endFrame = toMillis(0, 18))

                , Keyframe<Int>(startValue = 255,
                endValue = 255,
                startFrame = toMillis(0, 18),
                endFrame = toMillis(3))
        ), translateMode = TranslateMode.ABSOLUTE)

        return AnimationElement(
                styleId = 10001008,
                spec = buttonAnim
        )
    }

    /**
     * The button drops 30 from toMillis(0, 20) to toMillis(1, 3). Alpha then holds at 255 until
     * toMillis(3).
     */
    private fun buildAnim10001009(): AnimationElement {
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -30f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(0, 20),
                endFrame = toMillis(1, 3))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(0, 20),
                endFrame = toMillis(1, 3))

                , Keyframe<Int>(startValue = 255,
                endValue = 255,
                startFrame = toMillis(1, 3),
                endFrame = toMillis(3))
        ), translateMode = TranslateMode.ABSOLUTE)

        return AnimationElement(
                styleId = 10001009,
                spec = buttonAnim
        )
    }

    /**
     * The button drops 34 from toMillis(1, 7) to toMillis(1, 22), with alpha holding until
     * toMillis(3). The two builders after this one go back to ending at toMillis(4).
     */
    private fun buildAnim10001010(): AnimationElement {
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, -34f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(1, 7),
                endFrame = toMillis(1, 22))
        ), alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(1, 7),
                endFrame = toMillis(1, 22))

                , Keyframe<Int>(startValue = 255,
                endValue = 255,
                startFrame = toMillis(1, 22),
                endFrame = toMillis(3))
        ), translateMode = TranslateMode.ABSOLUTE)

        return AnimationElement(
                styleId = 10001010,
                spec = buttonAnim
        )
    }

    /**
     * This builder only fades. It has no translate keyframes and no translateMode, so position is
     * left to AnimInfo's defaults while alpha ramps from 0 to 255 between toMillis(0, 16) and
     * toMillis(1, 6).
     */
    private fun buildAnim10001011(): AnimationElement {
        val buttonAnim = AnimInfo(alphaKeyframes = mutableListOf(Keyframe<Int>(
                startValue = 0,
                endValue = 255,
                startFrame = toMillis(0, 16),
                endFrame = toMillis(1, 6))

                , Keyframe<Int>(startValue = 255,
                endValue = 255,
                startFrame = toMillis(1, 6),
                endFrame = toMillis(4))
        ))

        return AnimationElement(
                styleId = 10001011,
                spec = buttonAnim
        )
    }

    /**
     * This builder only slides. Y starts at +126, the only positive start offset in this class,
     * and reaches 0 by toMillis(1, 15). A 0-to-0 keyframe then holds it until toMillis(4). No
     * alpha keyframes are given, so opacity is left to AnimInfo's defaults.
     */
    private fun buildAnim10001012(): AnimationElement {
        val buttonAnim = AnimInfo(translateKeyframes = mutableListOf(Keyframe<PointF>(
                startValue = PointF(0f, 126f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(1, 5),
                endFrame = toMillis(1, 15))
                , Keyframe<PointF>(
                startValue = PointF(0f, 0f),
                endValue = PointF(0f, 0f),
                startFrame = toMillis(1, 15),
                endFrame = toMillis(4))
        ), translateMode = TranslateMode.ABSOLUTE)

        return AnimationElement(
                styleId = 10001012,
                spec = buttonAnim
        )
    }
}
