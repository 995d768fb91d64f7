package com.cylerix.android.booming.ui

import com.cylerix.android.booming.event.PushActionEvent
import com.cylerix.android.booming.utils.EventBusUtils
import kotlinx.coroutines.delay

/**
 * Being a suspend call, cancelling the caller during the delay means no event is posted.
 */
internal suspend fun MainActivity.postPushAction(action: String, jumpParam: String, pushId: String?) {
    // Post the push action after a 1.5 s delay
    delay(1500)
    EventBusUtils.post(PushActionEvent(action, jumpParam, pushId))
}
