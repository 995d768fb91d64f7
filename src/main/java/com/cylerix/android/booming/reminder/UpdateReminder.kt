package com.cylerix.android.booming.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cylerix.android.base.AppContext
import com.cylerix.android.booming.R
import com.cylerix.android.booming.receiver.UpdateNotificationClickReceiver

/**
 * The "new version" notification MainActivity.checkUpdate shows when the server asks for a
 * reminder (remind_type 1). Tapping it reaches UpdateNotificationClickReceiver, which opens the
 * store page.
 */
object UpdateReminder {

    private const val CHANNEL_ID = "update"
    private const val NOTIFICATION_ID = 0x0bd

    /**
     * type picks nothing yet (the one caller passes 0); a forced update (2) keeps the notification
     * from being swiped away.
     */
    fun show(type: Int, forceUpdate: Int) {
        val context = AppContext.getInstance().context
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val click = PendingIntent.getBroadcast(
            context, type, Intent(context, UpdateNotificationClickReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.text_update_available))
            .setAutoCancel(true)
            .setOngoing(forceUpdate == 2)
            .setContentIntent(click)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    fun hide() {
        val context = AppContext.getInstance().context
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }
}
