/*
 * Room table of filters keyed by id, with an optional local path.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity
import androidx.room.Ignore

@Entity(primaryKeys = ["id"])
data class FilterData(var id: Int, var name: String, var type_id: Int, var cover: String, var file: String, var free: Int, var sort: Int, var update_time: Long, var localPath: String? = ""){
    /**
     * Not stored, so it is false again after each load.
     */
    @Ignore
    var select: Boolean = false
    @Ignore
    var showApply: Boolean = false // 退出后应用提示
}
