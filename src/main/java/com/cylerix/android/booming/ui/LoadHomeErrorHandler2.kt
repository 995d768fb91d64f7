/*
 * An error callback that ignores the exception and posts CodeEvent with code 2 on the event bus.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.event.CodeEvent
import com.cylerix.android.booming.utils.EventBusUtils

object LoadHomeErrorHandler2 : Function1<Exception, Unit> {
    override operator fun invoke(e: Exception) {
        EventBusUtils.post(CodeEvent(2))
    }
}
