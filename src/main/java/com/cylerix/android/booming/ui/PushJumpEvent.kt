package com.cylerix.android.booming.ui

import com.cylerix.android.booming.event.PushActionEvent
import com.cylerix.android.booming.utils.EventBus as EventBusUtil
import kotlinx.coroutines.delay

/**
 * Being a suspend call, cancelling the caller during the delay means no event is posted.
 */
internal suspend fun MainActivity.postPushAction(action: String, jumpParam: String, pushId: String?) {
    // Post the push action after a 1.5 s delay
    delay(1500)
    EventBusUtil.post(PushActionEvent(action, jumpParam, pushId))
}
