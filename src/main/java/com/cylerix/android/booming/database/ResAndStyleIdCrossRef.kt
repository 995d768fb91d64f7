package com.cylerix.android.booming.database

/**
 * Maps a resource url to the GCS address of its style.
 */
data class ResAndStyleIdCrossRef(
    var url: String,//资源url
    var gcsUrl: String//style的 gcs地址
)
