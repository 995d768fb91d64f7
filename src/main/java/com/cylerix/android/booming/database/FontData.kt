/*
 * Room entity for one font, keyed by id. The three @Ignore flags are UI state that Room neither
 * stores nor reads, so they are false on every load.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity
import androidx.room.Ignore

@Entity(primaryKeys = ["id"])
data class FontData(
    var id: Int,
    var name: String,
    var type_id: Int,
    var cover: String,
    var file: String,
    var free: Int,
    var sort: Int,
    var status: Int,
    var update_time: Long,
    var fileName: String?,
    var localPath: String? = ""
) {
    @Ignore
    var loading:Boolean = false
    @Ignore
    var select:Boolean = false
    @Ignore
    var showApply:Boolean = false
}
