package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.event.TypeEvent
import com.cylerix.android.booming.utils.EventBus as EventHelper

/**
 * Posts TypeEvent(3) on the caller's thread; nothing is written to the database.
 */
fun insertTabIdAndTemplateId() {
    EventHelper.post(TypeEvent(3))
}
