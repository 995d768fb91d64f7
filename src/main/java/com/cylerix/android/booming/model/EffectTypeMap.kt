/*
 * Parallel lists: each title labels the effect type at the same index.
 */
package com.cylerix.android.booming.model

import com.syvitia.video.engine.model.EffectType

class EffectTypeMap {
    companion object {
        val types: List<EffectType> = listOf(
            EffectType.GLITCH
        )

        val titles: List<String> = listOf("故障")
    }
}
