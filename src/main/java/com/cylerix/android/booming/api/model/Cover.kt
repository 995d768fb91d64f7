/*
 * Holds horizontal, square and vertical variants, each with an image string, a video URL and a use
 * count.
 */
package com.cylerix.android.booming.api.model

/**
 * No field has a default, so every value must be supplied.
 */
data class Cover(
        var horizontal: String,
        var horizontal_video_url: String,
        var square: String,
        var square_video_url: String,
        var vertical: String,
        var vertical_video_url: String,
        var square_used_count: Long,
        var horizontal_used_count: Long,
        var vertical_used_count: Long
)
