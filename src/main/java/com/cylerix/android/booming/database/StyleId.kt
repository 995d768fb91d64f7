/*
 * Room entity for a project style keyed by its file url, not its numeric id, so rows may share an
 * id. Status 0 marks the rows the alive queries return.
 */
package com.cylerix.android.booming.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

//使用项目(工程)id
@Entity()
data class StyleId(
    @ColumnInfo
    var id: Int,//工程id
    @PrimaryKey()
    @ColumnInfo
    var file: String,//工程url
    @ColumnInfo
    var name: String,
    @ColumnInfo
    var cover: String,
    @ColumnInfo
    var music_id_list: List<Int>,
    @ColumnInfo
    var free: Int,
    @ColumnInfo
    var sort: Int,
    @ColumnInfo
    var status: Int,//状态, 0:正常 1:隐藏
    @ColumnInfo
    var update_time: Long
) {
    /**
     * Not stored, so rows read from Room always start unselected.
     */
    @Ignore
    var select=false
}
