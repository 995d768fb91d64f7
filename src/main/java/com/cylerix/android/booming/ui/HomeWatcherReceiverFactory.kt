/*
 * Singleton factory function that creates a new HomeWatcherReceiver on each call.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.receiver.HomeWatcherReceiver

internal object HomeWatcherReceiverFactory : () -> HomeWatcherReceiver {
    override fun invoke() = HomeWatcherReceiver()
}
