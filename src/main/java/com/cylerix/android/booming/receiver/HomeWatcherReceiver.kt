package com.cylerix.android.booming.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cylerix.android.booming.event.JumpEvent
import com.cylerix.android.booming.utils.EventBusUtils

/**
 * Registered by MainActivity for ACTION_CLOSE_SYSTEM_DIALOGS: the system sends it with reason
 * "homekey" when the user presses Home, and this posts JumpEvent (MainActivity.homeKey).
 */
class HomeWatcherReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS && intent.getStringExtra("reason") == "homekey") {
            EventBusUtils.post(JumpEvent())
        }
    }
}
