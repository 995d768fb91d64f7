/*
 * Tool entry whose icon and text are Int values and which is enabled by default.
 */
package com.cylerix.android.booming.model

data class VideoToolModel(
        var type: Int,
        var icon: Int,
        var text: Int,
        var enable: Boolean = true
)
