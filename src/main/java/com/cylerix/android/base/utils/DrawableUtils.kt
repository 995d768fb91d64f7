package com.cylerix.android.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.cylerix.android.base.AppContext

/**
 * Drawables and facts about the installed app and others.
 */
object DrawableUtils {

    /**
     * The drawable at its own size: its callers hand it to setCompoundDrawablesRelative, which draws only within bounds.
     */
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? =
        ContextCompat.getDrawable(context, id)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }

    fun getPackageName(context: Context): String = context.packageName

    /**
     * The store channel, from the manifest's CHANNEL_KEY meta-data.
     */
    fun getChannel(): String = getMetaData(AppContext.getInstance().context, "CHANNEL_KEY")

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * The manifest's meta-data value under key, or "" when there is none.
     */
    fun getMetaData(context: Context, key: String): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString() ?: ""

    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
