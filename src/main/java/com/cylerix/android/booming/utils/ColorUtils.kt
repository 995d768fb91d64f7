/*
 * Turns color strings into ARGB ints through the companion's parseColors, which fills a list that
 * the caller owns and passes in.
 */
package com.cylerix.android.booming.utils

import android.graphics.Color

/**
 *  # 颜色工具类
 */
class ColorUtils {

    /**
     * ========================================
     * 颜色列表解析类
     */
    companion object ColorListParser {

        /**
         * 清空 listColor 后依次写入从 colors 解析出的颜色，解析失败时停止。
         */
        fun parseColors(colors: List<String>?, listColor: MutableList<Int>) {
            listColor.clear()
            if (colors != null) {
                try {
                    for (color in colors) {
                        // When an entry fails to parse, the loop stops and listColor keeps the
                        // colors parsed before it. A null list leaves listColor empty.
                        listColor.add(Color.parseColor(color))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                
            }
        }
    }
}
