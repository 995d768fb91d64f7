/*
 * Suspends while the style DAO of the shared database returns the download resource list.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun getDownloadRes() =
        BoomingDB.instance.styleIdDao().getDownloadResList()
