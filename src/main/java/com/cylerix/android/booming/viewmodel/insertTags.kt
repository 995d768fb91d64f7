/*
 * Replaces all stored tags with the given list, then posts TypeEvent(1) through EventBusUtils on
 * the main dispatcher.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.TagData

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.event.TypeEvent
import com.cylerix.android.booming.utils.EventBusUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertTags(list: List<TagData>) {
    with(BoomingDB.getInstance().mainDao()) {
        deleteAllTags()
        insertTags(list)
    }
    // Unlike the tab-id save, an empty list still clears the table and still posts the event.
    withContext(Dispatchers.Main) {
        EventBusUtils.post(TypeEvent(1))
    }
}
