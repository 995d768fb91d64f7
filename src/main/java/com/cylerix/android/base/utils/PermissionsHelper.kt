package com.cylerix.android.base.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionsHelper {

    /**
     * Whether the storage permissions the media screens ask for (read and write) are both granted;
     * false without a context.
     */
    private val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmStatic
    fun hasPermissions(context: Context?): Boolean {
        context ?: return false
        return STORAGE.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Asks for the storage permissions; the answer reaches the activity's
     * onRequestPermissionsResult under requestCode.
     */
    @JvmStatic
    fun requestStoragePermission(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, STORAGE, requestCode)
    }
}
