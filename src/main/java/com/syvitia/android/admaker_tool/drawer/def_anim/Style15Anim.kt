/*
 * Defines a family of keyframe animation presets and registers them under integer ids. Each preset
 * is an AnimInfo held in a private field, holding either translate keyframes of PointF offsets or
 * scale keyframes of ScaleXY values, timed with toMillis. A private builder wraps one field in an
 * AnimationElement whose enterRange is a fresh MaskDrawer. The first five builders also attach a
 * ParamRectDrawer, whose nested element runs the same spec. The init block stores one factory per
 * builder in forwardFactoriesInternal or reverseFactoriesInternal, so no element is built until a
 * factory lambda runs.
 */
package com.syvitia.android.admaker_tool.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.def_anim.AnimInfo
import com.cylerix.android.booming.widget.drawer.def_anim.AnimStyle
import com.cylerix.android.booming.widget.drawer.def_anim.AnimationElement
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.ParamRectDrawer
import com.cylerix.android.booming.widget.drawer.render.BaseDrawer
import com.cylerix.android.booming.widget.drawer.render.MaskDrawer

/**
 * Forward presets use ids 15001001 to 15001010 and the single reverse preset uses 15003001; each
 * builder repeats its id as styleId.
 */
class Style15Anim : AnimStyle() {

    /**
     * Only x changes: it goes from -1 to 0 between toMillis(0) and toMillis(0, 14), then from 0 to
     * 1 between toMillis(2) and toMillis(2, 19). Used by id 15001006, which has no mainAnimator.
     */
    private val slideInLeft = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF( -1f, 0f ),
                endValue = PointF( 0f,0f ),
                startFrame = toMillis( 0 ),
                endFrame = toMillis(0, 14)
            ),
            Keyframe(
                startValue = PointF( 0f,0f ),
                endValue = PointF( 1f, 0f ),
                startFrame = toMillis( 2 ),
                endFrame = toMillis(2, 19)
            )
        )
    )

    /**
     * x also runs -1 to 0 and then 0 to 1, like slideInLeft, but enters from toMillis(0, 1) and
     * leaves over toMillis(1, 23) to toMillis(2, 12). Used by id 15001007.
     */
    private val slideInRight = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF(-1f,0f ),
                endValue = PointF( 0f,0f ),
                startFrame = toMillis( 0, 1 ),
                endFrame = toMillis(0, 15)
            ),
            Keyframe(
                startValue = PointF( 0f,0f ),
                endValue = PointF( 1f,0f ),
                startFrame = toMillis(1, 23),
                endFrame = toMillis(2, 12)
            )
        )
    )

    /**
     * Runs the opposite way: x goes from +1 to 0 over toMillis(0, 4) to toMillis(0, 15), then from
     * 0 to -1 over toMillis(1, 24) to toMillis(2, 10). Used by id 15001008.
     */
    private val slideOutRight = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF( 1f,0f ),
                endValue = PointF( 0f,0f ),
                startFrame = toMillis(0, 4),
                endFrame = toMillis(0, 15)
            ),
            Keyframe(
                startValue = PointF( 0f,0f ),
                endValue = PointF( -1f,0f ),
                startFrame = toMillis(1, 24),
                endFrame = toMillis(2, 10)
            )
        )
    )

    /**
     * x goes from -1 to 0 by toMillis(0, 11). The second keyframe then holds (0, 0) until
     * toMillis(5), so there is no exit movement. Used by id 15001009.
     */
    private val turnIn = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF(-1f,0f ),
                endValue = PointF( 0f, 0f ),
                startFrame = toMillis( 0 ),
                endFrame = toMillis(0, 11)
            ),
            Keyframe(
                startValue = PointF( 0f, 0f ),
                endValue = PointF( 0f, 0f ),
                startFrame = toMillis( 0, 11),
                endFrame = toMillis( 5 )
            )
        )
    )

    /**
     * Same timing as turnIn, but x starts at +1 instead of -1. Used by id 15001010.
     */
    private val turnOut = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF( 1f,0f ),
                endValue = PointF( 0f, 0f ),
                startFrame = toMillis( 0 ),
                endFrame = toMillis(0, 11)
            ),
            Keyframe(
                startValue = PointF( 0f, 0f ),
                endValue = PointF( 0f, 0f ),
                startFrame = toMillis( 0, 11),
                endFrame = toMillis( 5 )
            )
        )
    )

    /**
     * Each endFrame equals the next startFrame, so scale changes without gaps: 0 to 1 over
     * toMillis(0, 12) to toMillis(0, 18), down to 0.77 by toMillis(0, 21), back to 1 by
     * toMillis(0, 24), then held at 1 until toMillis(5).
     */
    private val bounceScale = AnimInfo (
        scaleKeyframes = mutableListOf (
            Keyframe(
                startValue = ScaleXY(0f),
                endValue = ScaleXY(1f),
                startFrame = toMillis( 0,12 ),
                endFrame = toMillis( 0, 18),
            ),
            Keyframe(
                startValue = ScaleXY(1f),
                endValue = ScaleXY(0.77f),
                startFrame = toMillis( 0,18),
                endFrame = toMillis( 0, 21),
            ),
            Keyframe(
                startValue = ScaleXY(0.77f),
                endValue = ScaleXY(1f),
                startFrame = toMillis( 0,21),
                endFrame = toMillis( 0, 24),
            ),
            Keyframe(
                startValue = ScaleXY(1f),
                endValue = ScaleXY(1f),
                startFrame = toMillis( 0,24),
                endFrame = toMillis( 5 ),
            )
        )
    )

    /**
     * Keyframes match slideInLeft, but this is a separate AnimInfo, so editing one leaves the
     * other unchanged. Used by id 15001001, both as its spec and inside its drawer.
     */
    private val slideInLeftLoop = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF( -1f, 0f ),
                endValue = PointF( 0f,0f ),
                startFrame = toMillis( 0 ),
                endFrame = toMillis(0, 14)
            ),
            Keyframe(
                startValue = PointF( 0f,0f ),
                endValue = PointF( 1f, 0f ),
                startFrame = toMillis( 2 ),
                endFrame = toMillis(2, 19)
            )
        )
    )

    /**
     * Keyframes match slideInRight. Used by id 15001002.
     */
    private val slideInRightLoop = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF( -1f, 0f ),
                endValue = PointF( 0f,0f ),
                startFrame = toMillis( 0,1 ),
                endFrame = toMillis(0, 15)
            ),
            Keyframe(
                startValue = PointF( 0f,0f ),
                endValue = PointF( 1f, 0f ),
                startFrame =  toMillis( 1,23),
                endFrame =  toMillis( 2,12)
            )
        )
    )

    /**
     * Keyframes match slideOutRight: x goes from +1 to 0, then from 0 to -1. Used by id 15001003
     * with colour index 2.
     */
    private val slideOutLeftLoop = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF( 1f, 0f ),
                endValue = PointF( 0f,0f ),
                startFrame = toMillis( 0,4 ),
                endFrame = toMillis(0, 15)
            ),
            Keyframe(
                startValue = PointF( 0f,0f ),
                endValue = PointF( -1f, 0f ),
                startFrame =  toMillis( 1,24),
                endFrame =  toMillis( 2,10)
            )
        )
    )

    /**
     * Keyframes match turnIn: x enters from -1 and then holds at 0 until toMillis(5). Used by id
     * 15001004 through buildTurnIn.
     */
    private val slideOutRightLoop = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF( -1f, 0f ),
                endValue = PointF( 0f,0f ),
                startFrame = toMillis( 0 ),
                endFrame = toMillis(0, 11)
            ),
            Keyframe(
                startValue = PointF( 0f,0f ),
                endValue =  PointF( 0f,0f ),
                startFrame =  toMillis( 0, 11),
                endFrame =  toMillis( 5 )
            )
        )
    )

    /**
     * Keyframes match turnOut. Used by id 15001005 with colour index 2.
     */
    private val turnLoop = AnimInfo (
        translateKeyframes = mutableListOf (
            Keyframe(
                startValue = PointF( 1f, 0f ),
                endValue = PointF( 0f,0f ),
                startFrame = toMillis( 0 ),
                endFrame = toMillis(0, 11)
            ),
            Keyframe(
                startValue = PointF( 0f,0f ),
                endValue =  PointF( 0f,0f ),
                startFrame =  toMillis(0, 11),
                endFrame =  toMillis( 5 )
            )
        )
    )

    companion object {}

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so every preset
     * field above is already set here. Each lambda builds a new AnimationElement every time it is
     * invoked, rather than caching one.
     */
    init {
        forwardFactoriesInternal[15001001] = wrapFactory { buildSlideInLeft() }
        forwardFactoriesInternal[15001002] = wrapFactory{ buildSlideInRight() }

        forwardFactoriesInternal[15001003] = wrapFactory { buildSlideOutLeft() }
        forwardFactoriesInternal[15001004] = wrapFactory { buildTurnIn() }
        forwardFactoriesInternal[15001005] = wrapFactory { buildTurnOut() }

        forwardFactoriesInternal[15001006] = wrapFactory { buildLeftSlide() }
        forwardFactoriesInternal[15001007] = wrapFactory { buildRightSlide() }
        // buildSlideOutRightLoop reads the slideOutRight field; the slideOutRightLoop field is
        // reached only through id 15001004 and buildTurnIn.
        forwardFactoriesInternal[15001008] = wrapFactory { buildSlideOutRightLoop() }
        forwardFactoriesInternal[15001009] = wrapFactory { buildTurnLoop() }
        forwardFactoriesInternal[15001010] = wrapFactory { buildTurnOutLoop() }

        // bounceScale is the only scale preset and the only entry placed in the reverse map.
        reverseFactoriesInternal[15003001] = wrapFactory { buildBounceScale() }
    }

    /**
     * The outer element and the element nested in its ParamRectDrawer share slideInLeftLoop, so
     * the drawer follows the same keyframes as the element.
     */
    private fun buildSlideInLeft(): AnimationElement {
        return AnimationElement(
            styleId = 15001001,
            spec = slideInLeftLoop,
            mainAnimator = createInterpolator().apply {
                // apply calls setAnimator on the new drawer before it is returned, so the drawer
                // already holds its element when it is passed as mainAnimator.
                setAnimator( AnimationElement(0, slideInLeftLoop) )
            },
            enterRange = createEasing()
        )
    }

    private fun buildSlideInRight(): AnimationElement {
        return AnimationElement(
            styleId = 15001002,
            spec = slideInRightLoop,
            mainAnimator = createInterpolator().apply {
                setAnimator( AnimationElement(0, slideInRightLoop) )
            },
            enterRange = createEasing()
        )
    }

    /**
     * Passes colour index 2 instead of the default 1; buildTurnOut does the same, and the other
     * drawer-backed builders use 1.
     */
    private fun buildSlideOutLeft(): AnimationElement {
        return AnimationElement(
            styleId = 15001003,
            spec = slideOutLeftLoop,
            mainAnimator = createInterpolator(2).apply {
                setAnimator( AnimationElement(0, slideOutLeftLoop) )
            },
            enterRange = createEasing()
        )
    }

    /**
     * Uses slideOutRightLoop, so this element enters from x = -1 and then holds at 0 until
     * toMillis(5).
     */
    private fun buildTurnIn(): AnimationElement {
        return AnimationElement(
            styleId = 15001004,
            spec = slideOutRightLoop,
            mainAnimator = createInterpolator().apply {
                setAnimator( AnimationElement(0, slideOutRightLoop) )
            },
            enterRange = createEasing()
        )
    }

    private fun buildTurnOut(): AnimationElement {
        return AnimationElement(
            styleId = 15001005,
            spec = turnLoop,
            mainAnimator = createInterpolator(2).apply {
                setAnimator( AnimationElement(0, turnLoop) )
            },
            enterRange = createEasing()
        )
    }

    /**
     * This builder and all later ones pass no mainAnimator, so they set only styleId, spec and a
     * MaskDrawer enterRange.
     */
    private fun buildLeftSlide(): AnimationElement {
        return AnimationElement(
            styleId = 15001006,
            spec = slideInLeft,
            enterRange = createEasing()
        )
    }

    private fun buildRightSlide(): AnimationElement {
        return AnimationElement(
            styleId = 15001007,
            spec = slideInRight,
            enterRange = createEasing()
        )
    }

    private fun buildSlideOutRightLoop(): AnimationElement {
        return AnimationElement(
            styleId = 15001008,
            spec = slideOutRight,
            enterRange = createEasing()
        )
    }

    private fun buildTurnLoop(): AnimationElement {
        return AnimationElement(
            styleId = 15001009,
            spec = turnIn,
            enterRange = createEasing()
        )
    }

    private fun buildTurnOutLoop(): AnimationElement {
        return AnimationElement(
            styleId = 15001010,
            spec = turnOut,
            enterRange = createEasing()
        )
    }

    private fun buildBounceScale(): AnimationElement {
        return AnimationElement(
            styleId = 15003001,
            spec = bounceScale,
            enterRange = createEasing()
        )
    }

    /**
     * Returns a new ParamRectDrawer on every call, so no two elements share a drawer. The width of
     * 15 and height of 10 match the expansions set in createEasing. For example, buildSlideOutLeft
     * passes 2, so its drawer gets colour index 2.
     */
    private fun createInterpolator(colorIndex: Int = 1): BaseAnimRenderer {
        return ParamRectDrawer(0).apply {
            setWidth(15)
            setHeight(10)
            setColorIndex( colorIndex)
        }
    }

    /**
     * Returns a new MaskDrawer on every call and is used as enterRange by every builder, with
     * horizontal expansion 15 and vertical expansion 10.
     */
    private fun createEasing(): BaseDrawer = MaskDrawer(0).apply {
        setHorizontalExpansion(15)
        setVerticalExpansion(10)
    }

}
