/*
 * Room row counting a scene id's uses per week of year.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SceneTagCount(
    var sceneId: Int,
    var count: Int,
    var weekOfYear: Int
) {
    /**
     * Zero tells Room to generate the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
