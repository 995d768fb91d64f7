/*
 * Exception callback for the taste event report that shows the fragment's network error view and
 * logs the exception.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils

internal class TasteReportErrorHandler(private val fragment: VipFragment) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        fragment.showNetErrorView()
        LogUtils.logDebug("ErrorPlace handleProductData 1 -> $e")
    }
}
