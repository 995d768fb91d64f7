/*
 * Room entity for one music resource, keyed by id. type_id links it to style.idt in the joined
 * MusicDao queries, and file is the column that getAllMusicsUrl returns.
 */
package com.cylerix.android.booming.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(primaryKeys = ["id"])
data class MusicRes(
    @ColumnInfo
    var id : Int,
    @ColumnInfo
    var type_id : Int,
    @ColumnInfo
    var name : String,
    @ColumnInfo
    var file : String,
    @ColumnInfo
    var free : Int,
    @ColumnInfo
    var sort : Int,
    @ColumnInfo
    var status : Int,
    @ColumnInfo
    var update_time : Long
)
