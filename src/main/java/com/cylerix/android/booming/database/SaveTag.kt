/*
 * Room row for a saved tag or a search-history entry, keyed by id.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity
import androidx.room.Ignore

@Entity(primaryKeys = ["id"])
data class SaveTag(
    var id: Int,
    var type: Int, //0:tag 1:历史搜索
    var name: String,
    var cover: String,
    var sort: Int,//排序值,越大越前面
    var update_time: Long,//毫秒时间戳
    var tag_id: Int
) {
    /**
     * UI-only flag that Room skips, so loaded rows start false.
     */
    @Ignore
    var select = false
}
