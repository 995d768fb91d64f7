/*
 * Room table mapping each remote resource URL, one row per URL, to its downloaded local path.
 */
package com.cylerix.android.booming.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(primaryKeys = ["gcsUrl"])
data class DownLoadRes(@ColumnInfo var gcsUrl: String, @ColumnInfo var localPath: String, @ColumnInfo var type: Int? = null)
