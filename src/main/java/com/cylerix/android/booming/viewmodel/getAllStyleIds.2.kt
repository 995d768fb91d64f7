/*
 * Fetches style ids via BoomingDB.getInstance() and its styleIdDao, suspending until done.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getAllStyleIds() = BoomingDB.getInstance().styleIdDao().getAllStyleIds()
