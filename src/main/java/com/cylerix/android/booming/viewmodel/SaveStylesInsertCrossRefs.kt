/*
 * Hands the whole cross-reference list to the style-id DAO in one insert call, which saveStyles
 * runs concurrently with the style write.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.ResAndStyleIdCrossRef

import com.cylerix.android.booming.database.StyleIdDao

suspend fun insertResAndStyleIdCrossRefs(
    dao: StyleIdDao,
    list: ArrayList<ResAndStyleIdCrossRef>
) {
    dao.insertResAndStyleIdCrossRef(list)
}
