/*
 * Room table recording the local file for each downloaded style URL, one row per URL.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity

@Entity(primaryKeys = ["url"])
data class DownloadStyle(val url: String, val localPath: String)
