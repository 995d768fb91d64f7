/*
 * Maps integer codes 4 to 10 to engine transition types; looking up any other code returns null.
 */
package com.cylerix.android.booming.model

import com.syvitia.video.engine.model.TransitionType

class TransitionTypeMap {
    companion object {
        val types : Map<Int, TransitionType> =
            mapOf(
                Pair(4, TransitionType.TRANSITION_STRETCH_UP),
                Pair(5, TransitionType.TRANSITION_STRETCH_DOWN),
                Pair(6, TransitionType.TRANSITION_STRETCH_LEFT),
                Pair(7, TransitionType.TRANSITION_STRETCH_RIGHT),
                Pair(8, TransitionType.TRANSITION_SEGMENT),
                Pair(9, TransitionType.TRANSITION_SCALE),
                Pair(10, TransitionType.TRANSITION_FADE)
            )

        /**
         * Titles follow the map's order, so code c has title index c - 4; for example, code 9
         * gives index 5, the entry next to TRANSITION_SCALE.
         */
        val titles = listOf("拉伸-上", "拉伸-下", "拉伸-左", "拉伸-右", "分割", "缩放", "谈出")
    }
}
