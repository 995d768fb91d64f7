package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId

internal suspend fun insertStyleList(list: List<StyleId>) {
    // The whole list goes to insertStyleId in one call.
    BoomingDB.getInstance().styleIdDao().insertStyleId(list)
}
