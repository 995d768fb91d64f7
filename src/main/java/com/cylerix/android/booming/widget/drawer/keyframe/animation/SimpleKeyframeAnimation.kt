/*
 * Base for animations whose keyframe values and results share one type.
 */
package com.cylerix.android.booming.widget.drawer.keyframe.animation

import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe

abstract class SimpleKeyframeAnimation<T>(keyframes: MutableList<Keyframe<T>>) : BaseKeyframeAnimation<T, T>(keyframes)
