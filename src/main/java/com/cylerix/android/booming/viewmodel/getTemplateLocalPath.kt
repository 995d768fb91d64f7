package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.CoroutineScope

/**
 * 获取模板本地路径
 * @receiver CoroutineScope
 * @param netUrl String
 */
suspend fun CoroutineScope.getTemplateLocalPath(netUrl: String) = BoomingDB.getInstance().templateDao().getTemplateLocalPath(netUrl)
