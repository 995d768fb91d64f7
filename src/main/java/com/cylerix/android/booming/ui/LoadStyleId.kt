/*
 * Fetches the stored StyleId record matching the current template's styleId from the database; the
 * result is nullable.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId

suspend fun loadStyleId(): StyleId? {
    val record = BoomingDB.getInstance().styleIdDao().getStyleById(
        Constant.getTemplate().styleId
    )
    return record
}
