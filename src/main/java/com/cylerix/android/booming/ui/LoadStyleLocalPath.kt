/*
 * Queries the database for the local path stored under the given style's file value; the result is
 * nullable.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId

suspend fun loadStyleLocalPath(
    styleId: StyleId,
): String? {
    return BoomingDB.getInstance()
        .styleIdDao()
        .getStyleLocalPath(styleId.file)
}
