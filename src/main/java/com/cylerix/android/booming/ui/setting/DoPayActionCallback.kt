/*
 * Turns payment SDK outcomes into UI on SetFragment: each callback first closes the fragment's pay
 * dialog, then shows a notice, error dialog or toast. On success a VipDialog is shown, and its
 * confirm button reopens the pay dialog and calls fragment.doPayVerify with the order id and the
 * ack model. On failure the top-level code picks the message, and the SDK's detail message and
 * subCode are logged afterwards.
 */
package com.cylerix.android.booming.ui.setting

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.dialog.VipDialog
import com.blankj.utilcode.util.ToastUtils
import com.syvitia.paysdk.base.PayCallback
import com.syvitia.paysdk.base.PayParam
import com.syvitia.paysdk.core.model.GoogleAckModel
import com.syvitia.paysdk.core.model.PayCenterData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class DoPayActionCallback(private val fragment: SetFragment) : PayCallback {
    // The subscribe-failure toast is shown only once
    private var toastShownCount = 0
    override fun onPayFinished(
        param: PayParam?,
        result: Boolean,
        data: PayCenterData,
        model: GoogleAckModel
    ) {
        LogUtils.logInfo(fragment.logTag + " onAckIggServer,result为" + result)
        fragment.dismissPayDialog()

        // The dialog is built on the main dispatcher inside the fragment's lifecycle scope; any
        // exception while building or showing it is logged and falls back to the purchase-failure
        // error dialog.
        if (result) {
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                try {
                    VipDialog().configureWithContentRes(
                        titleRes = R.string.text_restore_purchases,
                        contentRes = R.string.tip_vip_onlyuse,
                        btnTextRes = R.string.text_continue,
                        confirmListener = object : VipDialog.ConfirmListener {
                            override fun onConfirm() {
                                fragment.showPayDialog()
                                // Verification runs in a new main-dispatcher coroutine, started
                                // only after the pay dialog is shown again; the resume argument is
                                // fixed at 1 here.
                                fragment.lifecycleScope.launch(Dispatchers.Main) {
                                    fragment.doPayVerify(data.pcOrderId, "proId", 1, model)
                                }
                            }
                        }).show(
                        fragment.dialogFragmentManager, ""
                    )
                } catch (e: Exception) {
                    LogUtils.logInfo(fragment.logTag + " onAckIggServer " + e)
                    fragment.showErrorDialog(R.string.vip_txt_buyproticketfail)
                }
            }
        } else {
            fragment.showErrorDialog(R.string.vip_txt_buyproticketfail)
        }
    }

    override fun onPayFailed(param: PayParam?, code: Int, subCode: Int, detailMessage: String?) {
        fragment.dismissPayDialog()
        when (code) {
            -103 -> fragment.showNoticeDialog(
                R.string.title_order_submitted,
                R.string.text_order_submitted
            )
            -101 -> {
                // When a one-time pro purchase is pending, the fragment resumes it instead of
                // showing the restore-failed notice.
                if (fragment.oneTimeProPending) {
                    fragment.resumeOneTimePro()
                } else {
                    fragment.showNoticeDialog(
                        R.string.text_restore_purchases_failed,
                        R.string.text_restore_purchases_failed
                    )
                }
            }
            -1 -> if (toastShownCount == 0) {
                ++toastShownCount
                ToastUtils.showShort(R.string.vip_txt_subscribe_fail3)
            }
            else -> {
                // For unlisted codes a subCode of 1 shows nothing to the user, so only the log
                // line below records it.
                if (subCode != 1) {
                    fragment.showErrorDialog(R.string.vip_txt_buyproticketfail)
                }
            }
        }
        LogUtils.logInfo(fragment.logTag + " onPayFail,原因" + detailMessage + " code " + subCode)
    }

    /**
     * Raw results are not handled; only the finished and failed callbacks drive the UI.
     */
    override fun onPayResult(param: PayParam?, result: Any?) {}
}
