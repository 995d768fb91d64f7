/*
 * Suspends to fetch from the style DAO the StyleId matching the current template's style id, or
 * null.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId

internal suspend fun loadStyleById(): StyleId? {
    return BoomingDB.instance.styleIdDao().getStyleById(Constant.getTemplate().styleId)
}
