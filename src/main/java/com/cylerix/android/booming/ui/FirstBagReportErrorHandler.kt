/*
 * Exception callback for the first-bag event report that switches the fragment to its network
 * error view and logs the exception.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils

internal class FirstBagReportErrorHandler(private val fragment: VipFragment) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        fragment.showNetErrorView()
        LogUtils.logDebug("ErrorPlace handleProductData 2 -> $e")
    }
}
