package com.cylerix.android.booming.ui.setting

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refreshes the saved tags with the current industry data, then passes both lists to the fragment.
 */
internal class ChangeLangTask(private val fragment: SetFragment) {
    suspend fun run() {
        val oldTag = BoomingDB.getInstance().mainDao().getSaveTag()
        // With no saved tags there is nothing to refresh, so the fragment is not notified either.
        if (oldTag == null || oldTag.isEmpty()) {
            return
        }
        val newTag = BoomingDB.getInstance().mainDao().getIndustryList()
        // Copy the fresh industry data onto the saved tags with the same id and store them again
        newTag?.forEach { data ->
            oldTag.forEach { tag ->
                if (tag.id == data.id) {
                    tag.also {
                        it.name = data.name
                        it.type = data.type
                        it.cover = data.cover
                        it.sort = data.sort
                        it.update_time = data.update_time
                        it.tag_id = data.tag_id
                    }.also {
                        BoomingDB.getInstance().mainDao().insertSaveTag(it)
                    }
                }
            }
        }

        // Runs on the main thread because it touches the UI: the fragment shows the refreshed
        // saved tags again.
        withContext(Dispatchers.Main) { fragment.changeLang() }
    }
}
