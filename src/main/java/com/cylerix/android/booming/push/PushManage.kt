/*
 * Gets the Firebase token, reports it to the backend once for each new value, and turns incoming
 * push data into notifications. Both fetchFcmToken and FCMService's token refresh feed
 * uploadFcmToken. The last accepted token is kept in preferences under key_fcm_token.
 */
package com.cylerix.android.booming.push

import android.content.Context
import android.text.TextUtils
import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.PreferenceHelper
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.notification.PushNotifier
import com.cylerix.android.booming.model.FcmPushModel
import com.cylerix.android.booming.util.CoroutineScopes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import analytics.sdk.event.core.AppLogger
import kotlinx.coroutines.launch

object PushManage {

    private val TAG = "PushManage"

    /**
     * 判断 fcm 是否能用
     */
    private fun isPlayServicesAvailable(context: Context?): Boolean {
        // Any exception from the availability check counts as unavailable, so callers skip FCM.
        return try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        } catch (e: Exception) {
            false
        }
    }

    fun fetchFcmToken() {
        val context = BaseApp.getInstance().context
        // Without Play services no token is requested, and the else branch only logs the check
        // result again.
        if (isPlayServicesAvailable(context)) {
            try {
                FirebaseInstanceId.getInstance().instanceId
                        .addOnCompleteListener { task -> // 推送token注册
                            try {
                                // The listener runs later, when the task completes, and a failed
                                // task or a null result is logged and nothing is uploaded.
                                if (task.isSuccessful && task.result != null) {
                                    val token = task.result!!.token
                                    LogUtils.logDebug(TAG + "  uploadFcmToken : " + token)
                                    uploadFcmToken(token)
                                } else {
                                    AppLogger.log(TAG, "FCM get token error:${task.exception}")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            LogUtils.logDebug(TAG + "  isFcmAvailable : " + isPlayServicesAvailable(BaseApp.getInstance().context))
        }

    }

    fun uploadFcmToken(token: String) {
        // The checks and the network call all run on the shared coroutine scope, so this method
        // returns at once.
        CoroutineScopes.scope.launch {
            if (TextUtils.isEmpty(token)) {
                return@launch
            }
            val spToken = PreferenceHelper.getInstance().getString("key_fcm_token", "")
            // A token equal to the stored one is not sent again.
            if (spToken == token) {
                AppLogger.log(TAG, "FCM upload token:$token 与上次上报的token相同，不再上报 uid=${AuthHelper.getUin()}")
                return@launch
            }
            // When AuthHelper reports empty, the token is dropped without being saved, so a later
            // call can still upload it.
            if (AuthHelper.isEmpty()) {
                return@launch
            }
            AppLogger.log(TAG, "FCM upload token:$token")

            // 注册推送token到服务器
            val response = requestApi { registerPushToken(FcmPushModel(token)) }
            if (response.exception == null) {
                AppLogger.log(TAG, "FCM registerPushToken success responseCode=${response.code} token=$token uid=${AuthHelper.getUin()}")
                // The token is stored only when the code is 0, so an exception or any other code
                // keeps the old value and the same token is tried again next time.
                if (response.code == 0) {
                    PreferenceHelper.getInstance().putString("key_fcm_token", token)
                }
            }
        }
    }

    fun handleRemoteMessage(context: Context, remoteMessage: RemoteMessage?) {
        if (remoteMessage == null) {
            return
        }
        var data: Map<String, String>? = null
        try {
            // Reading the data map is guarded, so on an exception data stays null and no
            // notification is shown.
            data = remoteMessage.data
            LogUtils.logDebug("PushManage  FCMService: data = " + remoteMessage.data.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (data != null) {
            // Values reach PushNotifier in the order push_id, title, content, jump_page,
            // jump_param1, and any missing key arrives as null.
            val pushId = data["push_id"]
            val type = data["jump_page"]
            val packageName = data["title"]
            val className = data["content"]
            val jsonString = data["jump_param1"]
            PushNotifier.show(pushId, packageName, className, type, jsonString)
        }
    }
}
