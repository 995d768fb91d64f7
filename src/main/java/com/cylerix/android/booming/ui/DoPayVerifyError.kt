/*
 * Exception callback that hides the VipFragment's loading dialog, then shows a short network-error
 * toast; the exception itself is not inspected.
 */
package com.cylerix.android.booming.ui

internal class DoPayVerifyError(private val fragment: VipFragment) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        fragment.dismissLoadingDialog()
        com.blankj.utilcode.util.ToastUtils.showShort(com.cylerix.android.booming.R.string.network_error)
    }
}
