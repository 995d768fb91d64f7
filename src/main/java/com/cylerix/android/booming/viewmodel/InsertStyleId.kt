/*
 * Stores a single StyleId row through the style DAO of the shared database.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId

//新增样式
suspend fun insertStyleId(styleId: StyleId) {
    BoomingDB.getInstance().styleIdDao().insertStyleId(styleId)
}
