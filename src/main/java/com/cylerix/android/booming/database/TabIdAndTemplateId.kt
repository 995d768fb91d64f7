/*
 * Room entity keyed by tag_id, holding a title, two template id lists and begin and end times.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity

@Entity(primaryKeys = ["tag_id"])
data class TabIdAndTemplateId(
    var tag_id: Int,
    var title: String,
    var top_template_id_list: List<Int>,
    var template_id_list: List<Int>,
    var begin_time: Long,
    var end_time: Long
)
