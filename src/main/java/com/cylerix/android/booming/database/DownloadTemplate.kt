/*
 * Room table recording the local file for each downloaded template URL, one row per URL.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity

@Entity(primaryKeys = ["url"])
data class DownloadTemplate(val url: String, val localPath: String)
