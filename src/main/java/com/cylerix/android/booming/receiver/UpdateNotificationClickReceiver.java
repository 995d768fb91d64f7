/*
 * Handles the broadcast sent when an update notification is clicked: it logs an analytics event,
 * then opens the app store page for this app's own package name.
 */
package com.cylerix.android.booming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylerix.android.base.utils.ClickUtils;
import analytics.sdk.event.core.Analytics;

public class UpdateNotificationClickReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        Log.i("NotificationReceiver", "onReceive start");
        Analytics.logEvent("And_Update_Notification_Click");
        ClickUtils.openAppStorePage(context, context.getPackageName());
    }
}
