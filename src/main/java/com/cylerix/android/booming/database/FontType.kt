/*
 * Room entity for one font category, keyed by id.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity

@Entity(primaryKeys = ["id"])
data class FontType(
    var id: Int,
    var name: String,
    var sort: Int,
    var update_time: Long
)
