/*
 * Suspends while the style DAO looks up the stored local path for a style URL.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun getLocalStylePath(url: String) =
        BoomingDB.instance.styleIdDao().getStyleLocalPath(url)
