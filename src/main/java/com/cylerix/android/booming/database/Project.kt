/*
 * Room entity for a saved editing project keyed by a string id. ProjectDao sorts projects by
 * creatTime, which defaults to the moment the object is built.
 */
package com.cylerix.android.booming.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Project(
    @PrimaryKey
    var id: String,
    var templateId: Int,
    var tabId: Int = -3,
    var creatTime: Long = System.currentTimeMillis(),
    var date: String,
    var originTemplateJson: String,
    var vdTemplateJson: String,
    var ratioType: Int,
    var historyListPath: String,
    var redoListPath: String,
    var isFirstCreated: Boolean
)
