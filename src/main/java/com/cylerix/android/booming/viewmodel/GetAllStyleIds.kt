/*
 * Returns only the integer ids of stored styles, as a nullable list.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun BaseViewModel.getAllStyleIds(): List<Int>? {
    return BoomingDB.getInstance().styleIdDao().getAllStyleIds()
}
