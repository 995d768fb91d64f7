/*
 * Plain pair of a style file url and an id string.
 */
package com.cylerix.android.booming.database

data class StyleIdAndMusicCrossRef(
    val file: String,
    val id: String
)
