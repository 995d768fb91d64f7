/*
 * Room entity for one music tag keyed by id. MusicDao reads these rows, bulk-inserts them with
 * REPLACE and deletes them.
 */
package com.cylerix.android.booming.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MusicTag(
    @PrimaryKey
    @ColumnInfo
    var id : Int,
    @ColumnInfo
    var name : String,
    @ColumnInfo
    var sort : Int,
    @ColumnInfo
    var update_time : Long
)
