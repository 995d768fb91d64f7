/*
 * Holds one scene entry: a hierarchy level, a payload, a start time and a duration. Equality and
 * hashing are written by hand over all four fields, so equal items hash alike in sets and maps.
 */
package com.cylerix.android.booming.utils

internal class SceneItem(val hierarchy: Int,
                val any: Any,
                val sceneStartTime: Long,
                val sceneDuration: Long) {

    override fun equals(other: Any?) = if (this === other) true else other is SceneItem && hierarchy == other.hierarchy && any == other.any
            && sceneStartTime == other.sceneStartTime && sceneDuration == other.sceneDuration

    /**
     * Combines the four field hashes with a multiplier of 31, in declaration order.
     */
    override fun hashCode() = 31 * (31 * (31 * hierarchy.hashCode() + any.hashCode()) + sceneStartTime.hashCode()) + sceneDuration.hashCode()

    override fun toString() = "Item(hierarchy=$hierarchy, any=$any, sceneStartTime=$sceneStartTime, sceneDuration=$sceneDuration)"
}
