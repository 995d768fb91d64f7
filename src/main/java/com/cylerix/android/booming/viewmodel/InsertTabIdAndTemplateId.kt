/*
 * Writes nothing to the database; it only posts a TypeEvent of type 3 through EventBusUtils.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.event.TypeEvent
import com.cylerix.android.booming.utils.EventBusUtils

fun insertTabIdAndTemplateId() {
    EventBusUtils.post(TypeEvent(3))
}
