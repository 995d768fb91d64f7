/*
 * Stores a style URL with its downloaded absolute path through the style DAO; unlike the
 * neighbouring helpers, this is a plain function, not a suspend one.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownloadStyle

fun insertDownloadStyle(url: String, absolutePath: String) {
    BoomingDB.instance.styleIdDao().insertDownloadStyle(DownloadStyle(url, absolutePath))
}
