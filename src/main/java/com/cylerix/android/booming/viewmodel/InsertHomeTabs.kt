package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.HomeTab
import androidx.room.withTransaction
import com.cylerix.android.booming.event.TypeEvent
import com.cylerix.android.booming.utils.EventBusUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/// init home tabs
suspend fun insertHomeTabs(list: List<HomeTab>) {
    // Old tabs are cleared first, so an empty list leaves no tabs stored. One transaction: a
    // reader (the home screen building its tabs while another load stores them) never sees none.
    BoomingDB.getInstance().withTransaction {
        BoomingDB.getInstance().mainDao().deleteAllHomeTabs()
        BoomingDB.getInstance().mainDao().insertHomeTabs(list)
    }
    // The event is posted on the main thread, after both writes finish.
    withContext(Dispatchers.Main){
        EventBusUtils.post(TypeEvent(2))
    }
}
