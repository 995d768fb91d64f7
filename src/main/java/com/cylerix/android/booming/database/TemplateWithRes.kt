/*
 * Holds a DownloadTemplate, its columns embedded inline, beside its DownLoadRes list.
 */
package com.cylerix.android.booming.database

import androidx.room.Embedded

data class TemplateWithRes(
    @Embedded val downloadTemplate: DownloadTemplate,
    val resList: List<DownLoadRes>
)
