/*
 * Returns the style count from styleIdDao as a non-null Int, suspending.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getStyleCount(): Int = BoomingDB.getInstance().styleIdDao().getStyleCount()
