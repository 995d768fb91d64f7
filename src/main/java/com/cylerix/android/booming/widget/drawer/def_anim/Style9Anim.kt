/*
 * Registers twelve animation presets under integer ids: eleven in the forward factory map and one
 * in the reverse map inherited from AnimStyle. Each private builder puts keyframe lists into an
 * AnimInfo and returns an AnimationElement tagged with the same id as its map key, so looking up
 * 9001009 yields an element whose id is 9001009. Builders fill only the alpha, translation or
 * scale tracks; no builder sets the color index or scale center list, so those stay null.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY

class Style9Anim: AnimStyle() {
    /**
     * Registration runs in the constructor, so both maps are filled once an instance exists; each
     * key must equal the id its builder passes to AnimationElement, or the id a caller looks up
     * would differ from the id the element reports.
     */
    init {
        forwardFactoriesInternal[9001001] = wrapFactory { createFadeInAnim() }
        forwardFactoriesInternal[9001002] = wrapFactory { createFadeOutAnim() }
        forwardFactoriesInternal[9001003] = wrapFactory { createFadeInSlowAnim() }
        forwardFactoriesInternal[9001004] = wrapFactory { createFadeInDelayAnim() }
        forwardFactoriesInternal[9001005] = wrapFactory { createDropInAnim() }
        forwardFactoriesInternal[9001006] = wrapFactory { createFadeOutDelayAnim() }
        forwardFactoriesInternal[9001007] = wrapFactory { createFadeInLateAnim() }
        forwardFactoriesInternal[9001008] = wrapFactory { createScalePulseAnim() }
        forwardFactoriesInternal[9001009] = wrapFactory { createScaleUpAnim() }
        forwardFactoriesInternal[9001010] = wrapFactory { createScaleDownAnim() }
        forwardFactoriesInternal[9001011] = wrapFactory { createScaleBounceAnim() }

        // Only the rise preset goes in the reverse map.
        reverseFactoriesInternal[9003001] = wrapFactory { createRiseAnim() }
    }

    /**
     * The list is passed by position, so it fills AnimInfo's first parameter, scaleKeyframes, and
     * not scaleCenterKeyFrame; one keyframe runs from ScaleXY(1f) to ScaleXY(0.85f), starting at 0
     * and ending at toMillis(1, 23).
     */
    private fun createScaleUpAnim(): AnimationElement{
        val scaleCenterKeyFrame = mutableListOf<Keyframe<ScaleXY>>().apply {
            add(Keyframe(ScaleXY(1f), ScaleXY(0.85f), 0, toMillis(1, 23)))
        }

        val animInfo = AnimInfo(scaleCenterKeyFrame)
        return AnimationElement(9001009, animInfo)
    }

    /**
     * Same shape as createScaleUpAnim; only the end time differs, toMillis(1, 21).
     */
    private fun createScaleDownAnim(): AnimationElement{
        val scaleCenterKeyFrame = mutableListOf<Keyframe<ScaleXY>>().apply {
            add(Keyframe(ScaleXY(1f), ScaleXY(0.85f), 0, toMillis(1, 21)))
        }

        val animInfo = AnimInfo(scaleCenterKeyFrame)
        return AnimationElement(9001010, animInfo)
    }

    /**
     * Same shape again, ending later at toMillis(2, 11).
     */
    private fun createScaleBounceAnim(): AnimationElement{
        val scaleCenterKeyFrame = mutableListOf<Keyframe<ScaleXY>>().apply {
            add(Keyframe(ScaleXY(1f), ScaleXY(0.85f), 0, toMillis(2, 11)))
        }

        val animInfo = AnimInfo(scaleCenterKeyFrame)
        return AnimationElement(9001011, animInfo)
    }

    /**
     * Slides from (0, -38) to (0, 0) while alpha ramps 0 to 255 over the same span, toMillis(0) to
     * toMillis(0, 10), then holds 255 until toMillis(4, 6).
     */
    private fun createRiseAnim(): AnimationElement{
        val translateKeyFrame = mutableListOf<Keyframe<PointF>>().apply {
            add(Keyframe(PointF(0f, -38f), PointF(0f, 0f), toMillis(0), toMillis(0, 10)))
        }

        val alphaKeyFrame = mutableListOf<Keyframe<Int>>().apply {
            add(Keyframe(0, 255, toMillis(0), toMillis(0, 10)))
            add(Keyframe(255, 255, toMillis(0, 10), toMillis(4, 6)))
        }

        // ABSOLUTE replaces the default RELATE_SELF for the translation track only;
        // scaleCenterMode keeps its default.
        val animInfo = AnimInfo(alphaKeyframes = alphaKeyFrame, translateKeyframes = translateKeyFrame, translateMode = TranslateMode.ABSOLUTE)
        return AnimationElement(9003001, animInfo)
    }

    /**
     * Two alpha keyframes: a ramp from 0 to 255, then a hold at 255 that starts where the ramp
     * ends, so the two segments meet with no gap; the alpha-only builders below repeat this shape
     * with other times.
     */
    private fun createFadeInAnim(): AnimationElement{
        val alphaKeyFrame = mutableListOf<Keyframe<Int>>().apply {
            add(Keyframe(0, 255, toMillis(0, 5), toMillis(0, 16)))
            add(Keyframe(255, 255, toMillis(0, 16), toMillis(3)))
        }

        val animInfo = AnimInfo(alphaKeyframes = alphaKeyFrame)
        return AnimationElement(9001001, animInfo)
    }

    private fun createFadeOutAnim(): AnimationElement{
        val alphaKeyFrame = mutableListOf<Keyframe<Int>>().apply {
            add(Keyframe(0, 255, toMillis(0, 16), toMillis(1, 7)))
            add(Keyframe(255, 255, toMillis(1, 7), toMillis(3)))
        }

        val animInfo = AnimInfo(alphaKeyframes = alphaKeyFrame)
        return AnimationElement(9001002, animInfo)
    }

    private fun createFadeInSlowAnim(): AnimationElement{
        val alphaKeyFrame = mutableListOf<Keyframe<Int>>().apply {
            add(Keyframe(0, 255, toMillis(1, 7), toMillis(1, 24)))
            add(Keyframe(255, 255, toMillis(1, 24), toMillis(3)))
        }

        val animInfo = AnimInfo(alphaKeyframes = alphaKeyFrame)
        return AnimationElement(9001003, animInfo)
    }

    /**
     * Here the ramp starts at toMillis(0) with no offset and the hold ends at toMillis(1, 16), not
     * toMillis(3).
     */
    private fun createFadeInDelayAnim(): AnimationElement{
        val alphaKeyFrame = mutableListOf<Keyframe<Int>>().apply {
            add(Keyframe(0, 255, toMillis(0), toMillis(0, 19)))
            add(Keyframe(255, 255, toMillis(0, 19), toMillis(1, 16)))
        }

        val animInfo = AnimInfo(alphaKeyframes = alphaKeyFrame)
        return AnimationElement(9001004, animInfo)
    }

    /**
     * Same structure as createRiseAnim, but it starts from (0, 378) and both tracks finish their
     * change at toMillis(0, 12).
     */
    private fun createDropInAnim(): AnimationElement{
        val translateKeyFrame = mutableListOf<Keyframe<PointF>>().apply {
            add(Keyframe(PointF(0f, 378f), PointF(0f, 0f), toMillis(0), toMillis(0, 12)))
        }

        val alphaKeyFrame = mutableListOf<Keyframe<Int>>().apply {
            add(Keyframe(0, 255, toMillis(0), toMillis(0, 12)))
            add(Keyframe(255, 255, toMillis(0, 12), toMillis(4, 6)))
        }

        val animInfo = AnimInfo(alphaKeyframes = alphaKeyFrame, translateKeyframes = translateKeyFrame, translateMode = TranslateMode.ABSOLUTE)
        return AnimationElement(9001005, animInfo)
    }

    private fun createFadeOutDelayAnim(): AnimationElement{
        val alphaKeyFrame = mutableListOf<Keyframe<Int>>().apply {
            add(Keyframe(0, 255, toMillis(0, 11), toMillis(1, 13)))
            add(Keyframe(255, 255, toMillis(1, 13), toMillis(4, 6)))
        }

        val animInfo = AnimInfo(alphaKeyframes = alphaKeyFrame)
        return AnimationElement(9001006, animInfo)
    }

    /**
     * The latest ramp of these presets, from toMillis(1, 19) to toMillis(2, 5), held until
     * toMillis(4, 6).
     */
    private fun createFadeInLateAnim(): AnimationElement{
        val alphaKeyFrame = mutableListOf<Keyframe<Int>>().apply {
            add(Keyframe(0, 255, toMillis(1, 19), toMillis(2, 5)))
            add(Keyframe(255, 255, toMillis(2, 5), toMillis(4, 6)))
        }

        val animInfo = AnimInfo(alphaKeyframes = alphaKeyFrame)
        return AnimationElement(9001007, animInfo)
    }

    /**
     * Same shape as createScaleUpAnim, ending at toMillis(1, 22).
     */
    private fun createScalePulseAnim(): AnimationElement{
        val scaleCenterKeyFrame = mutableListOf<Keyframe<ScaleXY>>().apply {
            add(Keyframe(ScaleXY(1f), ScaleXY(0.85f), 0, toMillis(1, 22)))
        }

        val animInfo = AnimInfo(scaleCenterKeyFrame)
        return AnimationElement(9001008, animInfo)
    }

    companion object

}
