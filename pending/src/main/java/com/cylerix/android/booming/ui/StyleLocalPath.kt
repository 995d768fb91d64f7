/*
 * Suspends to fetch from the style DAO the local path stored for a style's file.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId

internal suspend fun loadStyleLocalPath(style: StyleId): String? {
    return BoomingDB.instance.styleIdDao().getStyleLocalPath(style.file)
}
