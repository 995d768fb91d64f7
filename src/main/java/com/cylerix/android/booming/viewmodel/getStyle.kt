package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.CoroutineScope

/**
 * 根据id取出风格
 * @receiver CoroutineScope
 * @param id Int
 */
suspend fun CoroutineScope.getStyle(id: Int) = BoomingDB.getInstance().styleIdDao().getStyleById(id)
