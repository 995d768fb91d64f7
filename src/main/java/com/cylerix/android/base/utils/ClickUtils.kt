package com.cylerix.android.base.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Guards against double taps.
 */
object ClickUtils {

    private var lastClickTime = 0L

    /** true when called again within 800 ms of the last call it let through. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        val gap = time - lastClickTime
        if (gap in 1 until 800) {
            return true
        }
        lastClickTime = time
        return false
    }

    /**
     * Opens the address in the browser (or the app that handles it); nothing happens without a
     * context or a handler.
     */
    fun openUrl(context: Context?, url: String) {
        context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logDebug("openUrl no handler for $url")
        }
    }

    @JvmStatic
    fun openMarket(activity: Activity, packageName: String) {
        openAppStorePage(activity, packageName)
    }

    /**
     * The store app's page when a store is installed, else the store's web page.
     */
    @JvmStatic
    fun openAppStorePage(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }
}
