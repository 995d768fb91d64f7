/*
 * Fetches the filter, font and music-tag lists one after another. It stores each list in the edit
 * view model only when its response has no exception and code 0, and then calls loadAllMusic(0).
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi

suspend fun VideoEditActivity.loadFilterFontAndMusic() {
    val filterRsq = requestApi { getFilterList() }
    if (filterRsq.exception == null && filterRsq.code == 0) {
        getVideoEditVmOf().insertFilterTypesAndFilters(filterRsq.data?.filter_type_list, filterRsq.data?.filter_list)
    }
    filterRsq.catchException {
        LogUtils.logDebug("$TAG load Font err $it")
    }
    val fontRsq = requestApi { getFontList() }
    if (fontRsq.exception == null && fontRsq.code == 0) {
        getVideoEditVmOf().insertFontTypesAndFonts(fontRsq.data?.font_type_list, fontRsq.data?.font_list)
    }
    fontRsq.catchException {
        LogUtils.logDebug("$TAG load Font err $it")
    }
    // Unlike the two requests above, a failure here is not logged; it only skips saving.
    val musicRsq = requestApi { getMusicTag() }
    if (musicRsq.exception == null && musicRsq.code == 0) {
        getVideoEditVmOf().saveMusicTag(musicRsq.data?.list)
    }
    // Reached whatever code the three responses carried.
    loadAllMusic(0)
}
