/*
 * Builds the fragment's tab list from saved industry tags, sorts it, then loads first-visit
 * templates or tag relations depending on a stored flag.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.database.SaveTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 1组装Tab列表并排序
 * 2判断是不是第一次进来
 * 3loadData
 */
internal suspend fun CoroutineScope.prepareTabData(fragment: TemplateFragment) {
    val tagsOri = fragment.viewModelLazy.value.getSaveIndustryTags()
    if (!tagsOri.isNullOrEmpty()) {
        val tags = mutableMapOf<Int, MutableList<SaveTag>>()
        tagsOri.forEach {
            // Groups saved tags by tag_id, so duplicate ids yield one tab load.
            tags.getOrPut(it.tag_id) { mutableListOf() }.add(it)
        }
        tags.keys.forEach {
            // Each await ends before the next async starts, so tabs load one by one.
            val tab = async { UpdateTabLoader(fragment, it).load() }.await()
            if (tab != null){
                fragment.tabList.add(tab)
            }
        }
    }
    val tabList = fragment.tabList
    if (tabList.size > 1) {
        tabList.sortWith(HomeTabSortComparator())
    }
    // A missing key reads as true, so the first launch takes the first-visit path.
    val firstComeIn = MmkvUtils.getInstance().getBoolean("first_come_in", true)
    if (firstComeIn) {
        fragment.loadFirstInTemplates()
    } else {
        LogUtils.logDebug("loadTagAndRelation prepareTabData")
        fragment.loadTagAndRelation(false)
    }
}
