/*
 * Handles the pay SDK's callbacks for a purchase started from VipFragment. onPayResult shows a
 * loading dialog. onPayFailed closes it and picks a tip, a toast or an error dialog by error code.
 * onPayFinished either shows an error or launches a main-thread coroutine that stores a
 * subscription flag, resets payType and passes the order to fragment.doPayVerify. The isRestore
 * and isSubscribe flags choose the branches: restores wait for the user to confirm in a VipDialog
 * before verifying, while new purchases report an analytics event first.
 */
package com.cylerix.android.booming.ui

import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.dialog.VipDialog
import com.blankj.utilcode.util.ToastUtils
import com.syvitia.paysdk.base.PayCallback
import com.syvitia.paysdk.base.PayParam
import com.syvitia.paysdk.core.model.GoogleAckModel
import com.syvitia.paysdk.core.model.PayCenterData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DoPayActionCallback(
    private val fragment: VipFragment,
    private val isRestore: Boolean,
    private val isSubscribe: Boolean
) : PayCallback {

    /**
     * Limits the code -1 toast to once for each callback instance, even if the SDK reports -1
     * again.
     */
    private var toastCount = 0

    /**
     * This does not end the flow; the loading dialog stays up until onPayFailed, a failed
     * onPayFinished or the verify exception handler closes it.
     */
    override fun onPayResult(payParam: PayParam?, result: Any?) {
        LogUtils.logInfo("${fragment.logTag} onPaySuccess")
        fragment.showLoadingDialog()
    }

    override fun onPayFailed(payParam: PayParam?, errorCode: Int, subErrorCode: Int, errorMsg: String?) {
        fragment.dismissLoadingDialog()
        if (!isRestore) {
            // Skipped for restores, so a failed restore leaves the fragment's pay type as it was.
            fragment.updatePayType()
        }

        when (errorCode) {
            //just tips
            -103 -> {
                fragment.showTipDialog(R.string.title_order_submitted, R.string.text_order_submitted)
            }
            -101 -> {
                // In the subscription flow, code -101 falls back to resumeOneTimePro instead of
                // showing the restore-failed tip.
                if (fragment.subscriptionFlow) {
                    fragment.resumeOneTimePro()
                } else {
                    fragment.showTipDialog(R.string.text_restore_purchases_failed, R.string.text_restore_purchases_failed)
                }
            }
            //error
            -1 -> {
                if (toastCount == 0) {
                    toastCount++
                    ToastUtils.showShort(R.string.vip_txt_subscribe_fail3)
                }
            }

            else -> {
                // 1: the user cancelled, no dialog
                if (subErrorCode != 1) {
                    // For example, errorCode 5 with subErrorCode 2 lands here and shows the
                    // generic purchase-failure dialog.
                    fragment.showErrorDialog(R.string.vip_txt_buyproticketfail)
                }
            }
        }
        LogUtils.logInfo("${fragment.logTag} onPayFail,原因${errorMsg} code $subErrorCode")
    }

    override fun onPayFinished(
        payParam: PayParam?,
        success: Boolean,
        payCenterData: PayCenterData,
        googleAckModel: GoogleAckModel
    ) {
        LogUtils.logInfo("${fragment.logTag} onAckIggServer,result为$success")
        if (success) {
            if (isSubscribe) {
                // This flag is written only for subscriptions; one-time purchases leave it
                // untouched.
                MmkvUtils.getInstance().setValue("has_bought_vip", true)
            }
            fragment.payType = -1
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                try {
                    // For subscriptions, a null selectedProduct makes `!!` throw, and the catch
                    // below turns that into the subscription-failure dialog; one-time purchases
                    // use selectedProductId.
                    val productId =
                        if (isSubscribe) fragment.selectedProduct?.product_id!! else fragment.selectedProductId
                    if (isRestore) {
                        // For a restore, verification waits until the user presses continue, and
                        // it then runs in a new coroutine, outside this try block.
                        VipDialog()
                            .configureWithContentRes(
                                R.string.text_restore_purchases, // titleRes
                                R.string.tip_vip_onlyuse, // contentRes
                                R.string.text_continue // buttonRes
                            ) {
                                fragment.lifecycleScope.launch(Dispatchers.Main) {
                                    fragment.doPayVerify(
                                        isSubscribe,
                                        payCenterData.pcOrderId,
                                        productId,
                                        if (isRestore) 1 else 0,
                                        googleAckModel
                                    )
                                }
                            }
                            .show(fragment.childFragmentManager, "")
                    } else {
                        // A purchase from the first-charge view with the tick visible reports the
                        // first-charge event; otherwise the selected product's gear event is
                        // reported. Verification follows in both cases.
                        if (fragment.firstPayView != null && fragment.tickVisible) {
                            if (fragment.selectedProduct != null) {
                                fragment.reportEvent("Firstcharge_Guide_Firstcharge_Buy_Succeed", fragment.fromSource)
                            }
                        } else {
                            val product = fragment.selectedProduct
                            if (product != null) {
                                fragment.reportGearBuySucceed(product)
                            }
                        }
                        fragment.doPayVerify(isSubscribe, payCenterData.pcOrderId, productId, if (isRestore) 1 else 0, googleAckModel)
                    }
                } catch (e: Exception) {
                    LogUtils.logInfo("${fragment.logTag} onAckIggServer $e")
                    fragment.dismissLoadingDialog()
                    if (isSubscribe) {
                        fragment.showSubscribeFailDialog()
                    } else {
                        fragment.showErrorDialog(R.string.vip_txt_buyproticketfail)
                    }
                }
            }
        } else {
            // The SDK reported an unsuccessful finish, so no verification is attempted.
            fragment.dismissLoadingDialog()
            fragment.showErrorDialog(R.string.vip_txt_buyproticketfail)
        }
    }
}
