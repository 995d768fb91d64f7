/*
 * Room table holding scoring components for a template and style pair, with usage counts, a total
 * score and an update time.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ExclusiveScope(
      var templateId: Int,
      var styleId: Int,
      var industry: Int,
      var base: Float,
      var sceneTip: Float, // 场景提权
      var fresh: Float, // 新颖提权
      var popular: Float, // 流行提权
      var hot: Float, // 热度提权
      var vip: Float, // 会员提权
      var used: Int,
      var lastWeek: Int,
      var totalScope: Float,
      var updateTime: Int
) {
    /**
     * Left at 0 so Room assigns a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
