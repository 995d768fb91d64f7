/*
 * Reads the industry list and the saved tags from the database one after another and returns them
 * as ArrayList copies, keeping a null saved-tag result as null.
 */
package com.cylerix.android.booming.ui.setting

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.SaveTag
import com.cylerix.android.booming.database.TagData

internal suspend fun fetchTagLists(): Pair<ArrayList<TagData>?, ArrayList<SaveTag>?> {
    val industryList = BoomingDB.getInstance().mainDao().getIndustryList()
    val saveTagList = BoomingDB.getInstance().mainDao().getSaveTag()

    return Pair(ArrayList(industryList), saveTagList?.let { ArrayList(it) })
}
