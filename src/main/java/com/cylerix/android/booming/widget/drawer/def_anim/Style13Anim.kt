/*
 * Defines animation style 13 by registering factories that build AnimationElement trees into the
 * forward and reverse factory maps inherited from AnimStyle, each keyed by a numeric id. Each
 * factory combines AnimInfo keyframe tracks for scale, alpha and translation with optional child
 * drawers. Those child drawers include a sliding MaskDrawer passed as enterRange and a
 * BarRectDrawer passed as mainAnimator, each carrying its own AnimationElement. The shared frames
 * list supplies one scale track to several elements. createTimedTranslate builds a fresh sliding
 * mask for the elements that differ only in timing.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.lines.BarRectDrawer
import com.cylerix.android.booming.widget.drawer.lines.CrossLineDrawer
import com.cylerix.android.booming.widget.drawer.render.BaseDrawer
import com.cylerix.android.booming.widget.drawer.render.MaskDrawer

class Style13Anim : AnimStyle() {

    /**
     * Scale track that holds 1, grows to 1.1, dips to 0.98, settles at 1 and holds until
     * toMillis(4); each keyframe starts at the value and time where the previous one ends, so the
     * track has no jumps. The same list instance is handed to createScaleIn twice and to
     * createFadeOut once, so any change to it reaches all three users.
     */
    private val frames: MutableList<Keyframe<ScaleXY>> = mutableListOf(
        Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(0), toMillis(0, 22)),
        Keyframe(ScaleXY(1f), ScaleXY(1.1f), toMillis(0, 22), toMillis(1, 5)),
        Keyframe(ScaleXY(1.1f), ScaleXY(0.98f), toMillis(1, 5), toMillis(1, 10)),
        Keyframe(ScaleXY(0.98f), ScaleXY(1f), toMillis(1, 10), toMillis(1, 15)),
        Keyframe(ScaleXY(1f), ScaleXY(1f), toMillis(1, 15), toMillis(4))
    )

    /**
     * Ids 13001001 to 13001006 go into the forward map and 13003001 into the reverse map; each
     * factory is passed to wrapFactory as a lambda.
     */
    init {
        forwardFactoriesInternal.put(13001001, wrapFactory { createScaleIn() })
        forwardFactoriesInternal.put(13001002, wrapFactory { createFadeOut() })
        forwardFactoriesInternal.put(13001003, wrapFactory { createPulse() })
        forwardFactoriesInternal.put(13001004, wrapFactory { createTranslateOne() })
        forwardFactoriesInternal.put(13001005, wrapFactory { createBounce() })
        forwardFactoriesInternal.put(13001006, wrapFactory { createTranslateTwo() })
        reverseFactoriesInternal.put(13003001, wrapFactory { createShake() })
    }

    /**
     * Builds element 13001001 from three layers. The element itself follows the frames scale
     * track. A CrossLineDrawer slides from x 0 to 1 by toMillis(0, 18), shrinks to ScaleXY(1f, 0f)
     * between toMillis(0, 18) and toMillis(0, 22), and is then held at ScaleXY(0f) until
     * toMillis(4). A MaskDrawer used as enterRange slides in from x -1 while also following
     * frames.
     */
    private fun createScaleIn(): AnimationElement {
        val maskDrawer = CrossLineDrawer(0)
        maskDrawer.setAnimator(
            AnimationElement(
                0,
                AnimInfo(
                    translateKeyframes = mutableListOf(
                        Keyframe(
                            PointF(0f, 0f),
                            PointF(1f, 0f),
                            toMillis(0),
                            toMillis(0, 18)
                        ),
                        Keyframe(PointF(1f, 0f), PointF(1f, 0f), toMillis(0, 18), toMillis(1, 22))
                    ),
                    scaleKeyframes = mutableListOf(
                        Keyframe(ScaleXY(1f), ScaleXY(1f, 0f), toMillis(0, 18), toMillis(0, 22)),
                        Keyframe(ScaleXY(0f), ScaleXY(0f), toMillis(0, 22), toMillis(4))
                    )
                )
            )
        )
        val translateDrawer = MaskDrawer(0)
        translateDrawer.setAnimation(
            AnimationElement(
                0,
                AnimInfo(
                    translateKeyframes = mutableListOf(
                        Keyframe(
                            PointF(-1f, 0f),
                            PointF(0f, 0f),
                            toMillis(0),
                            toMillis(0, 18)
                        )
                    ),
                    scaleKeyframes = frames
                )
            )
        )
        return AnimationElement(
            13001001,
            AnimInfo(scaleKeyframes = frames),
            maskDrawer,
            enterRange = translateDrawer
        )
    }

    /**
     * Element 13001002 repeats the enterRange mask of createScaleIn without the cross-line layer,
     * so both the element and its mask follow the frames scale track.
     */
    private fun createFadeOut(): AnimationElement {
        val containerDrawer = MaskDrawer(0)
        containerDrawer.setAnimation(
            AnimationElement(
                0,
                AnimInfo(
                    translateKeyframes = mutableListOf(
                        Keyframe(
                            PointF(-1f, 0f),
                            PointF(0f, 0f),
                            toMillis(0),
                            toMillis(0, 18)
                        )
                    ),
                    scaleKeyframes = frames
                )
            )
        )
        return AnimationElement(
            13001002,
            AnimInfo(scaleKeyframes = frames),
            enterRange = containerDrawer
        )
    }

    /**
     * Alpha stays at 255 from toMillis(0, 16) to toMillis(3), while the enterRange mask slides in
     * from toMillis(0, 16) to toMillis(1, 3), so the slide begins exactly when the alpha track
     * begins.
     */
    private fun createPulse(): AnimationElement {
        val anim = AnimInfo(
            alphaKeyframes = mutableListOf(
                Keyframe(
                    255,
                    255,
                    toMillis(0, 16),
                    toMillis(3)
                )
            )
        )
        return AnimationElement(
            13001003,
            anim,
            enterRange = createTimedTranslate(toMillis(0, 16), toMillis(1, 3))
        )
    }

    /**
     * Same shape as createPulse but shifted: alpha is held from toMillis(0, 17) to toMillis(4),
     * and the mask slide runs from toMillis(0, 17) to toMillis(1, 8).
     */
    private fun createTranslateOne(): AnimationElement {
        val anim = AnimInfo(
            alphaKeyframes = mutableListOf(
                Keyframe(
                    255,
                    255,
                    toMillis(0, 17),
                    toMillis(4)
                )
            )
        )
        return AnimationElement(
            13001004,
            anim,
            enterRange = createTimedTranslate(toMillis(0, 17), toMillis(1, 8))
        )
    }

    /**
     * Scale grows from 0 to 1 by toMillis(1, 3), dips to 0.95, recovers to 1 by toMillis(1, 11)
     * and holds until toMillis(4); the element has no child drawer, only its own track.
     */
    private fun createBounce(): AnimationElement {
        val anim = AnimInfo(
            scaleKeyframes = mutableListOf(
                Keyframe(
                    ScaleXY(0f),
                    ScaleXY(1f),
                    toMillis(0, 22),
                    toMillis(1, 3)
                ),
                Keyframe(
                    ScaleXY(1f),
                    ScaleXY(0.95f),
                    toMillis(1, 3),
                    toMillis(1, 7)
                ),
                Keyframe(
                    ScaleXY(0.95f),
                    ScaleXY(1f),
                    toMillis(1, 7),
                    toMillis(1, 11)
                ),
                Keyframe(
                    ScaleXY(1f),
                    ScaleXY(1f),
                    toMillis(1, 11),
                    toMillis(4)
                )
            )
        )
        return AnimationElement(
            13001005,
            anim
        )
    }

    /**
     * Alpha rises from 0 to 255 and the element moves from x -1 to 0 over the same span,
     * toMillis(0, 19) to toMillis(1, 6), with the translation applied in
     * RELATE_CONTAINER_LEFT_TOP_SIDE mode; alpha then holds at 255 until toMillis(4).
     */
    private fun createTranslateTwo(): AnimationElement {
        val anim = AnimInfo(
            alphaKeyframes = mutableListOf(
                Keyframe(
                    0,
                    255,
                    toMillis(0, 19),
                    toMillis(1, 6)
                ),
                Keyframe(255, 255, toMillis(1, 6), toMillis(4))
            ),
            translateKeyframes = mutableListOf(
                Keyframe(
                    PointF(-1f, 0f),
                    PointF(0f, 0f),
                    toMillis(0, 19),
                    toMillis(1, 6)
                )
            ),
            translateMode = TranslateMode.RELATE_CONTAINER_LEFT_TOP_SIDE
        )
        // The BarRectDrawer, passed as mainAnimator, is held at alpha 178 until toMillis(4). It
        // scales its first component from 0 to 1 while the second eases from 1.1 to 1, over the
        // same span as the element's fade and slide. Its scale centre is fixed at (-0.5, 0) for
        // that span.
        val drawer = BarRectDrawer(0)
        drawer.setAnimator(
            AnimationElement(
                0,
                AnimInfo(
                    alphaKeyframes = mutableListOf(
                        Keyframe(178, 178, toMillis(0, 19), toMillis(4))
                    ),
                    scaleKeyframes = mutableListOf(
                        Keyframe(
                            ScaleXY(0f, 1.1f),
                            ScaleXY(1f, 1f),
                            toMillis(0, 19),
                            toMillis(1, 6)
                        )
                    ),
                    scaleCenterKeyFrame = mutableListOf(
                        Keyframe(
                            PointF(-0.5f, 0f),
                            PointF(-0.5f, 0f),
                            toMillis(0, 19),
                            toMillis(1, 6)
                        )
                    )
                )
            )
        )
        return AnimationElement(
            13001006,
            anim,
            mainAnimator = drawer
        )
    }

    /**
     * Registered in the reverse map; its scale track matches createBounce except that the dip
     * reaches 0.9 instead of 0.95.
     */
    private fun createShake(): AnimationElement {
        val anim = AnimInfo(
            scaleKeyframes = mutableListOf(
                Keyframe(
                    ScaleXY(0f),
                    ScaleXY(1f),
                    toMillis(0, 22),
                    toMillis(1, 3)
                ),
                Keyframe(
                    ScaleXY(1f),
                    ScaleXY(0.9f),
                    toMillis(1, 3),
                    toMillis(1, 7)
                ),
                Keyframe(
                    ScaleXY(0.9f),
                    ScaleXY(1f),
                    toMillis(1, 7),
                    toMillis(1, 11)
                ),
                Keyframe(
                    ScaleXY(1f),
                    ScaleXY(1f),
                    toMillis(1, 11),
                    toMillis(4)
                )
            )
        )
        return AnimationElement(13003001, anim)
    }

    // Mask that slides in from the left between the given start and end times.
    private fun createTimedTranslate(s: Long, e: Long): BaseDrawer {
        // A new MaskDrawer and keyframe list are made on each call, so the masks for 13001003 and
        // 13001004 share no state, unlike users of the frames list.
        return MaskDrawer(0).apply {
            setAnimation(
                AnimationElement(
                    0,
                    AnimInfo(
                        translateKeyframes = mutableListOf(
                            Keyframe(
                                PointF(-1f, 0f),
                                PointF(0f, 0f),
                                s,
                                e
                            )
                        )
                    )
                )
            )
        }
    }

    companion object

}
