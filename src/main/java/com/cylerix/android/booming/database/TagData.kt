/*
 * Room entity for a tag row keyed by id, which also serves as a single-type item for a multi-item
 * list adapter.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity
import androidx.room.Ignore
import com.chad.library.adapter.base.entity.MultiItemEntity

@Entity(primaryKeys = ["id"])
data class TagData(
    var id: Int,
    var type: Int,
    var name: String,
    var cover: String,
    var sort: Int,
    var update_time: Long,
    var desc: String,
    var tag_id: Int
) : MultiItemEntity {
    /**
     * Room does not store this flag, so selection lives only in memory and starts as false on
     * every loaded row.
     */
    @Ignore
    var select: Boolean = false
    override val itemType: Int get() {
        return 0 // IndustryFragment's chosen item type (IndustryFragment.getChosenItemType())
    }
}
