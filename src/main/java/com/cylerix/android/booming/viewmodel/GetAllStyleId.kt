/*
 * Returns the full StyleId records from the style-id DAO, unlike getAllStyleIds, which returns
 * ints.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.StyleId

import com.cylerix.android.booming.database.BoomingDB

suspend fun BaseViewModel.getAllStyleId(): List<StyleId>? {
    return BoomingDB.getInstance().styleIdDao().getAllStyleId()
}
