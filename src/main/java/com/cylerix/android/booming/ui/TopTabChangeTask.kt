/*
 * Selects the home tab for the event's page type, querying the database on the caller's dispatcher
 * and updating the fragment on Main.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.event.RefreshEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TopTabChangeTask(
    private val fragment: TemplateFragment,
    private val event: RefreshEvent
) {

    suspend fun run() {
        val pageType = event.getRefreshCount()
        val dbTab = BoomingDB.instance.mainDao().getHomeTabByType(pageType)
        withContext(Dispatchers.Main) {
            // A missing tab becomes id 0; an id absent from tabIdMap yields position -1.
            val selectTabId = dbTab?.id ?: 0
            val position = fragment.tabIdMap.keys.indexOf(selectTabId)
            fragment.setTabPresent(position)
        }
    }
}
