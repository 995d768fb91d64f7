/*
 * Error callback for pay verification: closes the fragment's pay dialog and shows a short
 * network-error toast, ignoring the exception itself.
 */
package com.cylerix.android.booming.ui.setting

import com.cylerix.android.booming.R
import com.blankj.utilcode.util.ToastUtils

internal class PayVerifyErrorCallback(private val fragment: SetFragment) : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        fragment.dismissPayDialog()
        ToastUtils.showShort(R.string.network_error)
    }
}
