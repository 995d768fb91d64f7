package com.cylerix.android.booming.utils

import android.app.Application
import android.content.Context
import app.pay.core.PayManager
import app.pay.google.GooglePayClient
import com.google.firebase.FirebaseApp

/**
 * Starts the outside SDKs the app uses when it is created.
 */
object SdkManager {

    fun setupSdk(application: Application) {
        FirebaseApp.initializeApp(application)
        // The pay client the paywall and the restore look up by PayCompany.GOOGLE.id.
        PayManager.instance.register(GooglePayClient().init2(application))
    }

    /**
     * No ad SDK is part of this build, so there is nothing to start.
     */
    fun initAdSdk(context: Context) {
    }
}
