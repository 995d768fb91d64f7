/*
 * Room entity for a stored file, keyed by its local path, with an optional md5.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LocalRes(
    var fileName: String?,
    var md5: String?,
    @PrimaryKey
    var localPath: String
)
