/*
 * Firebase messaging service that hands every incoming message and every new token to PushManage.
 * A new token is also given to AppsFlyer for uninstall tracking.
 */
package com.cylerix.android.booming.push

import com.appsflyer.AppsFlyerLib
import com.cylerix.android.base.utils.LogUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        LogUtils.logDebug("PushManage   FCMService:我收到消息啦 》》 ")
        PushManage.handleRemoteMessage(this, remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogUtils.logDebug("PushManage  FCMService: token =  " + token)
        PushManage.uploadFcmToken(token)
        // This runs even when PushManage later skips its own upload, because that upload happens
        // on a coroutine after this method returns.
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
    }
}
