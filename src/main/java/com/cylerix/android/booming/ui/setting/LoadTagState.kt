/*
 * Loads both tag lists, appends a trailing placeholder tag, then applies them on the main thread.
 */
package com.cylerix.android.booming.ui.setting

import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.SaveTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 更新Tag
 */
internal suspend fun SetFragment.loadTagState() {
    val (industryList, saveTags) = fetchTagLists()

    if (saveTags != null && industryList != null) {
        // The placeholder with id -1 gets the full label when nothing is saved, or a bare plus
        // when the saved count differs from the industry count.
        if (saveTags.isEmpty()) {
            saveTags.add(SaveTag(-1, 0, "+" + getString(R.string.text_your_industries), "", 0, 0, 0))
        } else if (saveTags.size != industryList.size) {
            saveTags.add(SaveTag(-1, 0, "+", "", 0, 0, 0))
        }
    }

    // checkSaveTagChanged touches views, so it runs on Main.
    withContext(Dispatchers.Main) {
        checkSaveTagChanged(saveTags, industryList)
    }
}
