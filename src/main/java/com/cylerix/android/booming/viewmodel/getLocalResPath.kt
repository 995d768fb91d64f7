/*
 * Maps an md5, which may be null, to a local resource path via localResDao.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getLocalResPath(md5: String?) = BoomingDB.getInstance().localResDao()
    .getLocalResPathByMd5(md5)
