/*
 * Turns a numeric element type into a new animation element. The style number is the type divided
 * by one million. The registry looks that style up in a fixed table of fifteen styles, reads its
 * forward or reverse factory table and calls the factory stored under the full type. A missing
 * style or an unregistered type gives null.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import com.syvitia.android.admaker_tool.drawer.def_anim.Style15Anim

class AnimRegistry {

    companion object {

        private val styles = mapOf(
                1 to Style1Anim(),
                2 to Style2Anim(),
                3 to Style3Anim(),
                4 to Style4Anim(),
                5 to Style5Anim(),
                6 to Style6Anim(),
                7 to Style7Anim(),
                8 to Style8Anim(),
                9 to Style9Anim(),
                10 to Style10Anim(),
                11 to Style11Anim(),
                12 to Style12Anim(),
                13 to Style13Anim(),
                14 to Style14Anim(),
                15 to Style15Anim()
        )

        /**
         * Example: type 3000012 selects style 3, and then 3000012 itself, not 12, is the key in
         * that style's reverse table.
         */
        fun createReverseElement(type: Int) =
                styles[styleIndex(type)]?.getReverseFactories()?.get(type)?.invoke()

        fun createElement(type: Int) =
                styles[styleIndex(type)]?.getForwardFactories()?.get(type)?.invoke()

        // 类型编号的百万位以上为样式编号
        private fun styleIndex(type: Int): Int = type / 1000000
    }
}
