package com.cylerix.android.base.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks.
 */
object PermissionsHelper {

    private val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** true when every one of the permissions is granted. */
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Whether the storage permissions the media screens ask for (read and write) are both granted;
     * false without a context.
     */
    @JvmStatic
    fun hasPermissions(context: Context?): Boolean {
        context ?: return false
        return hasPermissions(context, STORAGE)
    }

    /**
     * Asks for the storage permissions; the answer reaches the activity's
     * onRequestPermissionsResult under requestCode.
     */
    @JvmStatic
    fun requestStoragePermission(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, STORAGE, requestCode)
    }

    /**
     * Opens this app's page in the system settings, where the user can grant what was refused; the
     * return reaches the activity's onActivityResult under requestCode.
     */
    @JvmStatic
    fun openAppSettings(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivityForResult(intent, requestCode)
    }
}
