/*
 * Base class for animation styles. Each subclass registers element factories into forward and
 * reverse tables keyed by full type number, through the protected mutable views. Callers such as
 * the registry read the same tables through read-only Map views. The class also turns
 * second-and-frame timings into milliseconds.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.util.TimeUtils

abstract class AnimStyle {

    /**
     * Linked maps keep the order in which subclasses register factories. Registering a type twice
     * replaces the earlier factory.
     */
    private val forwardFactories = linkedMapOf<Int, () -> AnimationElement>()
    private val reverseFactories = linkedMapOf<Int, () -> AnimationElement>()

    /**
     * Returns the backing map itself, typed as read-only, so later registrations show up in it.
     */
    fun getReverseFactories(): Map<Int, () -> AnimationElement> = reverseFactories

    // 供子类注册动画元素
    protected val reverseFactoriesInternal: MutableMap<Int, () -> AnimationElement>
        get() = reverseFactories

    fun getForwardFactories(): Map<Int, () -> AnimationElement> = forwardFactories

    protected val forwardFactoriesInternal: MutableMap<Int, () -> AnimationElement>
        get() = forwardFactories

    // frame counts frames at Constant.defaultCount (25) per second
    protected fun toMillis(seconds: Int, frame: Int = 0): Long = TimeUtils.toMillis(seconds) + frame * 1000L / Constant.defaultCount

    /**
     * The stored factory becomes an instance of the private wrapper class. Each call just forwards
     * to the given lambda and builds a fresh element.
     */
    protected fun wrapFactory(factory: () -> AnimationElement): () -> AnimationElement =
            FactoryWrapper(factory)

    private class FactoryWrapper(
            private val factory: () -> AnimationElement
    ) : () -> AnimationElement {
        override fun invoke(): AnimationElement = factory()
    }
}
