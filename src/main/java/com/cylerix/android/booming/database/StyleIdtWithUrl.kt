/*
 * Pairs a DownloadStyle's embedded columns with a plain list of strings.
 */
package com.cylerix.android.booming.database

import androidx.room.Embedded

data class StyleIdtWithUrl(
    @Embedded val downloadStyle: DownloadStyle,
    val resList: List<String>
)
