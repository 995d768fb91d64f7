/*
 * Refills the fragment's tab list from stored home tabs plus one tab per distinct saved industry
 * tag id, sorts it, then builds the tabs and reloads recommendations. The list is cleared first,
 * so each call rebuilds it from scratch.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.database.HomeTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Rebuilds the fragment's tab list from the stored home tabs and the saved industry tags.
 */
internal class UpdateTabTask(private val fragment: TemplateFragment) {

    suspend fun run(coroutineScope: CoroutineScope) {
        fragment.tabList.clear()
        val dbTabs = fragment.viewModelLazy.value.getDbHomeTabs()
        if (dbTabs != null) {
            // Tabs of type 6 are skipped, and a null result adds nothing.
            fragment.tabList.addAll(dbTabs.filter { it.type != 6 })
        }
        val saveTags = fragment.viewModelLazy.value.getSaveIndustryTags()
        LogUtils.logDebug(fragment.logTag + " SaveTagEvent size " + (saveTags?.size))
        if (saveTags != null) {
            // Grouping by tag_id means duplicate ids cause one lookup and at most one added tab.
            val saveHomeTabGroup = saveTags.groupBy { it.tag_id }
            for (tagId in saveHomeTabGroup.keys) {
                val async: Deferred<HomeTab?> = coroutineScope.async {
                    loadHomeTabsForTag(fragment, tagId)
                }
                // Each lookup finishes before the next one starts.
                val homeTab = async.await()
                if (homeTab != null) {
                    fragment.tabList.add(async.await()!!)
                    LogUtils.logDebug(
                        fragment.logTag + " SaveTagEvent homeTab " + (async.await())?.name,
                    )
                }
            }
        }
        LogUtils.logDebug(fragment.logTag + " SaveTagEvent tabList " + fragment.tabList.size)
        if (fragment.tabList.size > 1) {
            fragment.tabList.sortWith(HomeTabSortComparator())
        }
        // Without saved tags the first tab is selected; otherwise the current position is kept.
        val initialIndex = if (!saveTags.isNullOrEmpty()) fragment.currentTabPosition else 0
        fragment.buildTabs(initialIndex)
        fragment.viewModelLazy.value.updatePrivateScope(fragment.templatesByTag, -1)
        fragment.tabSwitchPending = false
        fragment.initRecommendData()
    }
}
