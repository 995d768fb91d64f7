package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils

/**
 * Shows the network error view when loading the VIP products threw an exception.
 */
internal class ProductInfoErrorHandler(
    private val fragment: VipFragment
) : (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        fragment.showNetErrorView()
        // Tag 3 separates this exception path from the empty-products (1) and non-zero-code (2)
        // logs in fetchProductInfo.
        LogUtils.logDebug("ErrorPlace obtainProductInfo 3 -> ${exception.message}")
    }
}
