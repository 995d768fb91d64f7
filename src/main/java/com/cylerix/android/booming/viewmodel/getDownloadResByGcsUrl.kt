/*
 * Looks up download resource data for the given url via templateDao().getDownloadRes.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getDownloadResByGcsUrl(url: String) =
    BoomingDB.getInstance().templateDao().getDownloadRes(url)
