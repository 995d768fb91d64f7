/*
 * Posts one notification for a push message. On Android O and later it first creates the "push"
 * channel, which the system keeps only once. Tapping the notification launches the app's launcher
 * activity with the push id, page and parameter as extras. The request code and the notification
 * id both come from the push id. A push whose id repeats therefore replaces the earlier
 * notification and updates the extras of its PendingIntent.
 */
package com.cylerix.android.booming.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cylerix.android.base.AppContext
import com.cylerix.android.booming.R

/**
 * Shows a push message as a notification. Tapping it starts the app at its launcher with the push
 * extras that MainActivity.pushJump reads (push_id, jump_page, jump_param1).
 */
object PushNotifier {

    private const val CHANNEL_ID = "push"

    fun show(pushId: String?, title: String?, content: String?, jumpPage: String?, jumpParam: String?) {
        val context = AppContext.getInstance().context
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Falls back to an empty Intent when the package has no launcher activity.
        val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("push_id", pushId)
            .putExtra("jump_page", jumpPage)
            .putExtra("jump_param1", jumpParam)
        // A null push id maps to 0, so every push without an id shares one notification slot.
        val requestCode = pushId?.hashCode() ?: 0
        val pendingIntent = PendingIntent.getActivity(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Auto-cancel removes the notification once it is tapped.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(requestCode, notification)
    }
}
