/*
 * Holds the keyframe tracks and two positioning modes that describe one animation; Style9Anim
 * builds these and wraps each in an AnimationElement.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY

/**
 * Every keyframe list defaults to null, so a caller fills only the tracks it animates, mostly by
 * named arguments.
 */
data class AnimInfo constructor(
    val scaleKeyframes: MutableList<Keyframe<ScaleXY>>? = null,
    val translateKeyframes: MutableList<Keyframe<PointF>>? = null,
    val alphaKeyframes: MutableList<Keyframe<Int>>? = null,
    val scaleCenterKeyFrame: MutableList<Keyframe<PointF>>? = null,
    val colorIndexKeyFrame: MutableList<Keyframe<Int>>? = null,
    val translateMode: TranslateMode = TranslateMode.RELATE_SELF,
    val scaleCenterMode: TranslateMode = TranslateMode.RELATE_SELF
)
