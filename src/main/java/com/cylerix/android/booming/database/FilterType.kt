/*
 * Room table of filter categories, keyed by id, with ordering and update time.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity

@Entity(primaryKeys = ["id"])
data class FilterType(var id: Int, var name: String, var sort: Int, var update_time: Long)
