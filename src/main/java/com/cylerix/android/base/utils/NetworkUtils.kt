package com.cylerix.android.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.cylerix.android.base.AppContext

object NetworkUtils {

    @Suppress("DEPRECATION")
    private fun activeNetwork(context: Context?): NetworkInfo? =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

    @Suppress("DEPRECATION")
    fun isConnected(context: Context?): Boolean = activeNetwork(context)?.isConnected == true

    fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)

    /**
     * The active network's type name ("WIFI", "MOBILE" ...), or "NONE".
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(): String = activeNetwork(AppContext.getInstance().context)?.typeName ?: "NONE"
}
