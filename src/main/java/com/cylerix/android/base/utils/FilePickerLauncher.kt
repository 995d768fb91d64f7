package com.cylerix.android.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.cylerix.android.base.AppContext
import java.util.UUID

object FilePickerLauncher {

    private const val GUID_KEY = "device_guid"

    /**
     * Lets the user pick an audio file; the result comes back to the activity with requestCode.
     */
    fun launch(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, requestCode)
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun screenWidth(context: Context?): Int =
        (context ?: AppContext.getInstance().context).resources.displayMetrics.widthPixels

    fun getDeviceId(): String =
        Settings.Secure.getString(AppContext.getInstance().context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * A random id made on the first call and kept for the life of the install.
     */
    fun getGuid(): String {
        val stored = MmkvUtils.getInstance().getString(GUID_KEY, "")
        if (stored.isNotEmpty()) {
            return stored
        }
        return UUID.randomUUID().toString().also { MmkvUtils.getInstance().setValue(GUID_KEY, it) }
    }
}
