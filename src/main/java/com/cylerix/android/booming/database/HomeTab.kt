/*
 * Room entity for one home tab, keyed by id; MainDao reads tabs in ascending sort order.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity

@Entity(primaryKeys = ["id"])
data class HomeTab(
    var id: Int,
    var type: Int,
    var name: String,
    var auto_play: Int,
    var sort: Int,
    var update_time: Long,
)
