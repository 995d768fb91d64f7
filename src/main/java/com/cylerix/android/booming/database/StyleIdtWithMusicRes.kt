/*
 * Pairs a StyleId, with its columns embedded, and a list of MusicRes entries.
 */
package com.cylerix.android.booming.database

import androidx.room.Embedded

data class StyleIdtWithMusicRes(
    @Embedded
    val styleId: StyleId,
    val resList: List<MusicRes>
)
