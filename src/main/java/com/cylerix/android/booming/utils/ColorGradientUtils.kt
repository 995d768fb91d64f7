/*
 * Builds a gradient color array for a label. buildGradientColors reads 1-based color indices that
 * follow each '#', maps them to hex strings in colorList, and passes the parsed colors to
 * interpolateGradient, which inserts a midpoint color between each neighboring pair.
 */
package com.cylerix.android.booming.utils

import android.graphics.Color

class ColorGradientUtils {
    /**
     * Example: "x#2#1" gives ids "2" and "1", which map to colorList[1] and colorList[0]. Fewer
     * than two ids, a non-numeric id, an out-of-range index or an unparseable color all return
     * null.
     */
    fun buildGradientColors(labelContent: String, colorList: List<String>): Array<Int>? {
        try {
            val originalColorIds = mutableListOf<String>()
            labelContent.split("#").forEachIndexed { index, s ->
                if (index > 0) {
                    originalColorIds.add(s)
                }
            }
            if (originalColorIds.size < 2) return null

            val originalColors = List(originalColorIds.size) {
                Color.parseColor(colorList[originalColorIds[it].toInt() - 1])
            }

            return interpolateGradient(originalColors)
        } catch (exc: Exception) {
            return null
        }
    }

    /**
     * For n colors the result has 2n−1 entries, and empty input gives an empty array. Midpoints
     * are fully opaque and ignore the input alpha. Example: red and blue give red, (127,0,127),
     * blue.
     */
    fun interpolateGradient(originalColors: List<Int>): Array<Int> {
        val interpolateColors = mutableListOf<Int>()
        originalColors.forEachIndexed { index, i ->
            if (index + 1 == originalColors.size) {
                interpolateColors.add(i)
            } else {
                val gap = getRgbChannels(originalColors[index + 1]).zip(getRgbChannels(i)) { v1, v2 -> (v1 + v2) / 2 }
                interpolateColors.add(i)
                interpolateColors.add(Color.argb(255, gap[0], gap[1], gap[2]))
            }
        }
        return interpolateColors.toTypedArray()
    }

    /**
     * @return IntArray [r, g, b]
     */
    private fun getRgbChannels(color: Int) = intArrayOf(Color.red(color), Color.green(color), Color.blue(color))
}
