/*
 * Room table linking resource urls to style gcs urls, one row per pair.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity

@Entity(primaryKeys = ["url", "gcsUrl"])
data class ResAndStyleIdCrossRef(
    var url: String,//资源url
    var gcsUrl: String//style的 gcs地址
)
