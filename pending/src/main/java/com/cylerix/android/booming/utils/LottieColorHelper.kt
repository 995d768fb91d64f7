package com.cylerix.android.booming.utils

import android.graphics.Color
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

class LottieColorHelper {
    fun setColorCallbacks(lottieDrawable: LottieDrawable, colors: List<String>?) {
        lottieDrawable.a(
            KeyPath("**", "EditableColor#"),
            LottieProperty.F , ListColorValueProvider(colors)
        )
    }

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
        lottieDrawable.a(
            KeyPath("**", "EditableColor#" + (index + 1)),
            property,
            ColorValueCallback(color, Color.parseColor(color))
        )
    }

    fun setLayerCallbacks(lottieDrawable: LottieDrawable) {
        lottieDrawable.a(
            KeyPath("**", "EditableLayout#"),
            LottieProperty.F,
            NullColorValueProvider()
        )
    }

    private class ColorValueCallback(color: String, parsedColor: Int) : LottieValueCallback<Int>(
        parsedColor
    )

    private class ListColorValueProvider
        (private val colors: List<String>?) : LottieDrawable.s<Array<Int>>() {
        override fun a(name: String): LottieValueCallback<Array<Int>>? {
            if (colors != null) {
                return LottieValueCallback(
                    ColorGradientUtils().buildGradientColors(
                        name,
                        colors
                    )
                )
            }
            return null
        }
    }

    private class NullColorValueProvider : LottieDrawable.s<Array<Int>>() {
        override fun a(keyPath: com.airbnb.lottie.model.e_2?): Boolean {
            if (keyPath is com.airbnb.lottie.model.layer.b_2) {
                // layers get a draw listener that does nothing
                keyPath.a(com.airbnb.lottie.d_2 { _, _, _ -> })
                return true
            }
            return super.a(keyPath)
        }

        override fun a(name: String): LottieValueCallback<Array<Int>>? {
            return null
        }
    }
}
