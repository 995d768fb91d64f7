package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId

internal suspend fun insertStyleId(styleId: StyleId) {
    // Inserts a single entry; insertStyleList passes a whole list to insertStyleId instead.
    BoomingDB.getInstance().styleIdDao().insertStyleId(styleId)
}
