/*
 * Room stores each template as one row keyed by template_id, with the Cover's fields flattened
 * into that same row as extra columns.
 */
package com.cylerix.android.booming.database

import androidx.room.Embedded
import androidx.room.Entity
import com.cylerix.android.booming.api.model.Cover

/**
 * Since template_id alone is the primary key, a second insert with the same id conflicts unless a
 * replace strategy is used.
 */
@Entity(primaryKeys = ["template_id"])
data class TemplateId(var template_id: Int,var tag_id:Int,var style_id:Int,var title:String,@Embedded var cover:Cover,var resource:String,var free:Int,var sort:Int,var marker:String,var base_score:Int,var last_week_view_count :Int,var status:Int,var update_time:Long,var publish_time:Long,var profession_tag_id_list:List<Int>,var scene_tag_id_list:List<Int>,var season_tag_id_list:List<Int>,var custom_tag_id_list:List<Int>,var music_id_list:List<Int>)
