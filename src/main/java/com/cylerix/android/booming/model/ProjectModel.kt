/*
 * Tags an optional Project with a type that the adapter reads back as itemType.
 */
package com.cylerix.android.booming.model

import com.cylerix.android.booming.database.Project
import com.chad.library.adapter.base.entity.MultiItemEntity

data class ProjectModel(
    val type : Int,
    val project : Project? = null
) : MultiItemEntity {
    override val itemType : Int
        get() = type
}
