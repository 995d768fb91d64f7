/*
 * Mutable pair of horizontal and vertical scale factors. The one-argument constructor uses one
 * factor for both, and set lets animations reuse a single instance.
 */
package com.cylerix.android.booming.widget.drawer.keyframe.value

class ScaleXY {
    private var scaleX: Float
    private var scaleY: Float

    constructor(scale: Float) : this(scale, scale)

    constructor(scaleX: Float, scaleY: Float) {
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    fun getScaleX(): Float {
        return scaleX
    }

    fun getScaleY(): Float {
        return scaleY
    }

    fun set(scaleX: Float, scaleY: Float) {
        this.scaleX = scaleX
        this.scaleY = scaleY
    }
}
