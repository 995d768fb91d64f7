/*
 * Defines one animation style as id-keyed factories: five forward entries that slide a shape along
 * x, and one reverse entry that scales it. Each builder pairs a keyframe set stored in a field
 * with a new ParamRectDrawer timeline and a new MaskDrawer. The keyframe lists are therefore
 * shared by every build, while the drawers are created fresh on each call. Both factory maps are
 * filled once, in init.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.ParamRectDrawer
import com.cylerix.android.booming.widget.drawer.render.BaseDrawer
import com.cylerix.android.booming.widget.drawer.render.MaskDrawer

class Style5Anim : AnimStyle() {

    /**
     * The first keyframe moves x from -1 to 0 and the second moves it from 0 to 1, so the shape
     * enters from the left and leaves to the right while y stays 0.
     */
    private val animationSet1 = AnimInfo(translateKeyframes = mutableListOf<Keyframe<PointF>>().apply {
        add(Keyframe(PointF(-1f, 0f), PointF(0f, 0f), toMillis(0), toMillis(0, 14)))
        add(Keyframe(PointF(0f, 0f), PointF(1f, 0f), toMillis(2), toMillis(2, 19)))
    })

    private val animationSet2 = AnimInfo(translateKeyframes = mutableListOf<Keyframe<PointF>>().apply {
        add(Keyframe(PointF(-1f, 0f), PointF(0f, 0f), toMillis(0, 1), toMillis(0, 15)))
        add(Keyframe(PointF(0f, 0f), PointF(1f, 0f), toMillis(1, 23), toMillis(2, 12)))
    })

    /**
     * This is the mirror of set 2: the shape enters from +1 and leaves toward -1.
     */
    private val animationSet3 = AnimInfo(translateKeyframes = mutableListOf<Keyframe<PointF>>().apply {
        add(Keyframe(PointF(1f, 0f), PointF(0f, 0f), toMillis(0, 4), toMillis(0, 15)))
        add(Keyframe(PointF(0f, 0f), PointF(-1f, 0f), toMillis(1, 24), toMillis(2, 10)))
    })

    private val animationSet4 = AnimInfo(translateKeyframes = mutableListOf<Keyframe<PointF>>().apply {
        add(Keyframe(PointF(-1f, 0f), PointF(0f, 0f), toMillis(0), toMillis(0, 11)))
        // This zero-length move from 0 to 0 holds the shape in place until toMillis(5), so it
        // stays on screen instead of leaving.
        add(Keyframe(PointF(0f, 0f), PointF(0f, 0f), toMillis(0, 11), toMillis(5)))
    })

    private val animationSet5 = AnimInfo(translateKeyframes = mutableListOf<Keyframe<PointF>>().apply {
        add(Keyframe(PointF(1f, 0f), PointF(0f, 0f), toMillis(0), toMillis(0, 11)))
        add(Keyframe(PointF(0f, 0f), PointF(0f, 0f), toMillis(0, 11), toMillis(5)))
    })

    /**
     * The scale rises from 0 to 1, dips to 0.77, returns to 1 and then holds, which gives a
     * bounce.
     */
    private val animationSet6 = AnimInfo(scaleKeyframes = mutableListOf<Keyframe<ScaleXY>>().apply {
        add(Keyframe(ScaleXY(0f), ScaleXY(1f), toMillis(0, 12), toMillis(0, 18)))
        add(Keyframe(ScaleXY(1f), ScaleXY(0.77f), toMillis(0, 18), toMillis(0, 21)))
        add(Keyframe(ScaleXY(0.77f), ScaleXY(1f), toMillis(0, 21), toMillis(0, 24)))
        add(Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(0, 24), toMillis(5)))
    })

    init {
        // Each key matches the id its builder passes to AnimationElement; 5001001 maps to
        // buildAnimation1, and so on.
        forwardFactoriesInternal[5001001] = wrapFactory { buildAnimation1() }
        forwardFactoriesInternal[5001002] = wrapFactory { buildAnimation2() }
        forwardFactoriesInternal[5001003] = wrapFactory { buildAnimation3() }
        forwardFactoriesInternal[5001004] = wrapFactory { buildAnimation4() }
        forwardFactoriesInternal[5001005] = wrapFactory { buildAnimation5() }

        // The reverse map uses the 5003 id range and holds only the scale animation.
        reverseFactoriesInternal[5003001] = wrapFactory { buildAnimation6() }
    }

    private fun buildAnimation1() = AnimationElement(5001001, animationSet1,
        createTimeline(1).apply {
            // This nested element with id 0 reuses the same AnimInfo, so the timeline drawer
            // follows the same keyframes as the outer element.
            setAnimator(AnimationElement(0, animationSet1))
        }, createDefaultConfig()
    )

    private fun buildAnimation2() = AnimationElement(5001002, animationSet2,
        createTimeline(1).apply {
            setAnimator(AnimationElement(0, animationSet2))
        }, createDefaultConfig()
    )

    /**
     * Color index 2 is used for sets 3 and 5, which enter from +1; the left-entering sets 1, 2 and
     * 4 use index 1.
     */
    private fun buildAnimation3() = AnimationElement(5001003, animationSet3,
        createTimeline(2).apply {
            setAnimator(AnimationElement(0, animationSet3))
        }, createDefaultConfig()
    )

    private fun buildAnimation4() = AnimationElement(5001004, animationSet4,
        createTimeline(1).apply {
            setAnimator(AnimationElement(0, animationSet4))
        }, createDefaultConfig()
    )

    private fun buildAnimation5() = AnimationElement(5001005, animationSet5,
        createTimeline(2).apply {
            setAnimator(AnimationElement(0, animationSet5))
        }, createDefaultConfig()
    )

    // No timeline here; only the drawer is passed
    private fun buildAnimation6() = AnimationElement(
        5003001, animationSet6,
        enterRange = createDefaultConfig())

    /**
     * Each call builds a new MaskDrawer, so elements never share mask state. Its expansions of 30
     * and 20 match the 30 by 20 rect in createTimeline.
     */
    private fun createDefaultConfig(): BaseDrawer = MaskDrawer(0).apply {
        setHorizontalExpansion(30)
        setVerticalExpansion(20)
    }

    /**
     * The default of 1 means an explicit createTimeline(1) behaves the same as createTimeline().
     */
    private fun createTimeline(colorIndex: Int = 1): BaseAnimRenderer = ParamRectDrawer(0).apply {
        setWidth(30)
        setHeight(20)
        setColorIndex(colorIndex)
    }

    companion object

}
