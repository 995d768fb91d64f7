/*
 * Stores a list of StyleId rows in one DAO call, under the insertStyleId name also used for a
 * single row.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId

//新增列表
suspend fun insertStyleList(styleIds: List<StyleId>) {
    BoomingDB.getInstance().styleIdDao().insertStyleId(styleIds)
}
