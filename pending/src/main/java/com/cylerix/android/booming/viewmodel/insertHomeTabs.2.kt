package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun insertHomeTabs(list: List<HomeTabBean>) {
    // Old tabs are cleared first, so the table holds exactly this list; an empty list leaves it
    // empty.
    BoomingDB.getInstance().mainDao().deleteAllHomeTabs()
    BoomingDB.getInstance().mainDao().insertHomeTabs(list)
}
