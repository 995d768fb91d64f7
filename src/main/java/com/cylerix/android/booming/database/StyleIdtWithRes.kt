/*
 * Pairs a DownloadStyle's embedded columns with a list of DownLoadRes rows.
 */
package com.cylerix.android.booming.database

import androidx.room.Embedded

data class StyleIdtWithRes(
    @Embedded val downloadStyle: DownloadStyle,
    val resList: List<DownLoadRes>
)
