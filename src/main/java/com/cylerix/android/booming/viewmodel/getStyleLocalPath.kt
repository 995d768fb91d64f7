/*
 * Resolves a style's local path in two lookups, first style id to gcs url, then that url to the
 * path.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getStyleLocalPath(styleId: Int): String? {
    val gcs = BoomingDB.getInstance().styleIdDao().getStyleGcsUrl(styleId)
    return BoomingDB.getInstance().styleIdDao().getStyleLocalPath(gcs)
}
