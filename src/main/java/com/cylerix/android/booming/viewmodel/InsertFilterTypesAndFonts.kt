/*
 * Replaces the stored filter types and filter entries with a new catalogue; a null or empty list
 * leaves its own table untouched.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.FilterType

import com.cylerix.android.booming.database.FilterData

import com.cylerix.android.booming.database.BoomingDB

suspend fun insertFilterTypesAndFonts(types: List<FilterType>?, fonts: List<FilterData>?) {
    val filterDao = BoomingDB.instance.filterDao()
    if (!types.isNullOrEmpty()) {
        filterDao.deleteAllTypes()
        filterDao.insertFilterTypes(types)
    }
    if (fonts.isNullOrEmpty()) {
        return
    }
    // A refreshed catalogue comes without local paths; the downloaded ones stay.
    val localPaths = filterDao.getAllFilter().orEmpty().associate { it.id to it.localPath }
    // A null or empty path takes the stored path with the same id, so an entry with id 5 keeps its
    // earlier download.
    fonts.forEach { if (it.localPath.isNullOrEmpty()) it.localPath = localPaths[it.id] }
    // The old paths have to be read before this delete clears them.
    filterDao.deleteAllFilters()
    filterDao.insertFilters(fonts)
}
