package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.FilterType

import com.cylerix.android.booming.database.FilterData

import com.cylerix.android.booming.database.BoomingDB

suspend fun insertFilterTypesAndFonts(types: List<FilterType>?, fonts: List<FilterData>?) {
    val filterDao = BoomingDB.instance.filterDao()
    // Null or empty lists keep the stored rows; otherwise everything is deleted before inserting.
    if (!types.isNullOrEmpty()) {
        filterDao.deleteAllTypes()
        filterDao.insertFilterTypes(types)
    }
    if (fonts.isNullOrEmpty()) {
        return
    }
    filterDao.deleteAllFilters()
    filterDao.insertFilters(fonts)
}
