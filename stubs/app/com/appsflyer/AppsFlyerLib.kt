/*
 * Stand-in for AppsFlyer's SDK (com.appsflyer:af-android-sdk, not served): FCMService hands it each
 * new push token for AppsFlyer's uninstall tracking. It keeps the last token it was given.
 */
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }

    var uninstallToken: String? = null
        private set

    fun updateServerUninstallToken(context: Context, token: String) {
        uninstallToken = token
    }
}
