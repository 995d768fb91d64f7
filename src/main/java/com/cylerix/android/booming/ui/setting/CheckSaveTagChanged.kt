/*
 * Shows the saved tags in the tag layout and calls invokeChangeLang when the first saved tag's
 * name differs from its industry entry.
 */
package com.cylerix.android.booming.ui.setting

import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.SaveTag
import com.cylerix.android.booming.database.TagData
import com.cylerix.android.booming.widget.industryview.TagLayout

/**
 * 校验保存标签的变化
 * @param saveTags 保存的标签
 */
internal fun SetFragment.checkSaveTagChanged(saveTags: ArrayList<SaveTag>?, industryList: ArrayList<TagData>?) {
    // Both first calls throw on an empty list or on an id with no match, and the catch then ends
    // the check quietly.
    try {
        if (saveTags != null) {
            val tagLayout = findCachedViewById(R.id.tag_layout) as TagLayout?
            tagLayout?.setTags(saveTags)

            val first = saveTags.first()
            val data = industryList?.first { it.id == first.id }
            if (data != null && data.name != saveTags.first().name) {
                invokeChangeLang()
            }
        }
    } catch (e: Exception) {
    }
}
