package com.cylerix.android.booming.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RecommendScope(
    var templateId : Int,
    var hot : Float,
    var fresh : Float,
    var vip : Float,
    var duration : Int,
    var industry : Int,
    var top : Int,
    var totalScope : Float,
    var updateTime : Int
){
    /**
     * Because the value starts at 0, Room assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id : Int = 0
}
