/*
 * Recolors or hides parts of a Lottie animation by attaching value callbacks to a LottieDrawable,
 * matched by the names of its contents. Contents are found either by a KeyPath wildcard on an
 * exact name or by resolving every key path and filtering by a name prefix. In the prefix path, a
 * ValueProvider decides for each element whether it is hidden through zero opacity or given a
 * gradient. ListColorValueProvider supplies gradients from a list of color strings, while
 * NullColorValueProvider only hides layers.
 */
package com.cylerix.android.booming.utils

import android.graphics.Color
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.animation.content.Content
import com.airbnb.lottie.model.layer.BaseLayer
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

class LottieColorHelper {
    fun setColorCallbacks(lottieDrawable: LottieDrawable, colors: List<String>?) {
        // Every content whose name starts with EditableColor# (e.g. EditableColor#1#3) gets the
        // gradient the provider builds from its name.
        addProviderCallbacks(lottieDrawable, "EditableColor#", ListColorValueProvider(colors))
    }

    /**
     * Color i goes to contents named EditableColor#(i+1) at any depth, as both stroke and fill.
     * For example, ["#FF0000", "#00FF00"] makes EditableColor#1 red and EditableColor#2 green. A
     * null list changes nothing.
     */
    fun setStrokeAndFillColors(lottieDrawable: LottieDrawable, colors: List<String>?) {
        if (colors != null) {
            for ((i, color) in colors.withIndex()) {
                applyColorProperty(lottieDrawable, color, i, LottieProperty.STROKE_COLOR)
                applyColorProperty(lottieDrawable, color, i, LottieProperty.COLOR)
            }
        }
    }

    private fun applyColorProperty(
        lottieDrawable: LottieDrawable,
        color: String,
        index: Int,
        property: Int
    ) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so one bad
        // entry stops the loop at that color.
        lottieDrawable.addValueCallback(
            KeyPath("**", "EditableColor#" + (index + 1)),
            property,
            ColorValueCallback(color, Color.parseColor(color))
        )
    }

    fun setLayerCallbacks(lottieDrawable: LottieDrawable) {
        // Layers whose name starts with EditableLayout# get opacity 0. Other contents with that
        // prefix are left as they are, since this provider gives no gradient.
        addProviderCallbacks(lottieDrawable, "EditableLayout#", NullColorValueProvider())
    }

    /**
     * Resolves every element of the composition and hands those whose name starts with prefix to
     * the provider: a layer it accepts is drawn with nothing (opacity 0), any other element takes
     * the gradient the provider gives for its name.
     */
    private fun addProviderCallbacks(
        lottieDrawable: LottieDrawable,
        prefix: String,
        provider: ValueProvider
    ) {
        for (keyPath in lottieDrawable.resolveKeyPath(KeyPath("**"))) {
            val element = keyPath.resolvedElement
            // Elements that are not Content, or whose name is null, are skipped.
            val name = (element as? Content)?.name ?: continue
            if (!name.startsWith(prefix)) continue
            if (provider.hidesElement(element)) {
                lottieDrawable.addValueCallback(keyPath, LottieProperty.TRANSFORM_OPACITY, LottieValueCallback(0))
            } else {
                provider.gradientFor(name)?.let { lottieDrawable.addValueCallback(keyPath, LottieProperty.GRADIENT_COLOR, it) }
            }
        }
    }

    private abstract class ValueProvider {
        open fun hidesElement(element: Any?): Boolean = false

        abstract fun gradientFor(name: String): LottieValueCallback<Array<Int>>?
    }

    private class ColorValueCallback(color: String, parsedColor: Int) : LottieValueCallback<Int>(
        parsedColor
    )

    private class ListColorValueProvider
        (private val colors: List<String>?) : ValueProvider() {
        override fun gradientFor(name: String): LottieValueCallback<Array<Int>>? {
            if (colors != null) {
                return LottieValueCallback(
                    ColorGradientUtils().buildGradientColors(
                        name,
                        colors
                    )
                )
            }
            // With no color list no gradient callback is added, so the content keeps its own
            // colors.
            return null
        }
    }

    private class NullColorValueProvider : ValueProvider() {
        override fun hidesElement(element: Any?): Boolean {
            if (element is BaseLayer) {
                // layers draw nothing
                return true
            }
            return super.hidesElement(element)
        }

        override fun gradientFor(name: String): LottieValueCallback<Array<Int>>? {
            return null
        }
    }
}
