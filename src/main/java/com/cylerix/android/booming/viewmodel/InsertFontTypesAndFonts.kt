/*
 * Replaces the stored font types and fonts with the given lists; a null or empty list is skipped,
 * so its old rows stay.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.FontData

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.FontType

//新增字体库
suspend fun insertFontTypesAndFonts(fontTypes: List<FontType>?, fonts: List<FontData>?) {
    val fontDao = BoomingDB.getInstance().fontDao()
    val list = fontTypes
    if(list != null && list.isNotEmpty()) {
        fontDao.deleteAllTypes()
        fontDao.insertFontTypes(list)
    }
    val fontList = fonts
    if(fontList != null && fontList.isNotEmpty()) {
        // A refreshed catalogue comes without local paths; the downloaded ones stay.
        val localPaths = fontDao.getAllFont().associate { it.id to it.localPath }
        fontList.forEach { if (it.localPath.isNullOrEmpty()) it.localPath = localPaths[it.id] }
        fontDao.deleteAllFonts()
        fontDao.insertFonts(fontList)
    }
}
