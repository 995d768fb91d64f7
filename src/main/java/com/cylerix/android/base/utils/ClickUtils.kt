package com.cylerix.android.base.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Guards against double taps, and opens the store page of an app and web pages. A context that is
 * not an activity starts them in a new task.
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

    @JvmStatic
    fun openMarket(activity: Activity, packageName: String) {
        openAppStorePage(activity, packageName)
    }

    /**
     * The store app's page when a store is installed, else the store's web page.
     */
    @JvmStatic
    fun openAppStorePage(context: Context, packageName: String) {
        try {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) {
        try {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            LogUtils.logDebug("ClickUtils openUrl: nothing opens $url")
        }
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
