/*
 * Processes the pay SDK's repair data for VipFragment in a main-thread coroutine. Each item is
 * verified with the server and acknowledged through payClient with a type chosen from the
 * fragment's product maps; a subscription item also refreshes the VIP UI and sets the shared
 * repairedSubscription flag. When all items succeed, the callback resumes by calling
 * fragment.doPayAction with the arguments it was built with, unless verifyOnly is set and a
 * subscription was repaired. repairedSubscription is a Ref.BooleanRef, so whoever holds the same
 * reference sees the flag this callback writes.
 */
package com.cylerix.android.booming.ui

import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.model.UserPowerOutModel
import com.syvitia.paysdk.base.PayClient
import com.syvitia.paysdk.base.PayTypeDetail
import com.syvitia.paysdk.core.model.RepairData
import app.pay.core.RepairCallback as RestoreCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class DoPayRestoreCallback(
    private val fragment: VipFragment,
    private val payClient: PayClient,
    /** 是否有补单的订阅 */
    private val repairedSubscription: Ref.BooleanRef,
    private val restore: Boolean,
    private val verifyOnly: Boolean,
    private val productId: String?,
    private val productList: List<String>
) : RestoreCallback {

    override fun onGetRepairData(repairData: RepairData) {
        LogUtils.logInfo("${fragment.logTag} onGetRepairData回调，开始补单")
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            try {
                repairData.repairDataItems.forEach {
                    LogUtils.logInfo("${fragment.logTag} 获取补单回调数据")
                    val response = requestApi { verifyRepairItem(it) }
                    // An item whose request threw is skipped without being acknowledged, and the
                    // loop moves on to the next item.
                    if (response.exception != null) {
                        return@forEach
                    }
                    if (response.code == 0) {
                        val googleOrderId = it.payCenterData.pcOrderId
                        LogUtils.logInfo("${fragment.logTag} payVerify 有补单 $googleOrderId ${it.googleAckModel.sku}")
                        /** 商品类型，INAPP_CONSUME: 内购消耗型商品 */
                        val payTypeDetail = if (fragment.goodsProducts.containsKey(it.googleAckModel.sku)) {
                            PayTypeDetail.INAPP_CONSUME
                        } else if (fragment.subscriptionProducts.containsKey(
                                it.googleAckModel.sku
                            )
                        ) {
                            PayTypeDetail.SUBS
                        } else {
                            PayTypeDetail.INAPP_NON_CONSUME
                        }
                        // goodsProducts is checked before subscriptionProducts, so a SKU found in
                        // both maps is acknowledged as INAPP_CONSUME; a SKU in neither map becomes
                        // INAPP_NON_CONSUME.
                        payClient.ackPurchase(payTypeDetail, it.googleAckModel)
                        // This test uses the purchase's own skuType rather than the payTypeDetail
                        // chosen above; response.data may be null, and then showVipUi receives
                        // null.
                        if (it.googleAckModel.skuType == "subs") {
                            // 是订阅补单，更新 VIP 显示
                            val verifyResponse: UserPowerOutModel? = response.data
                            fragment.showVipUi(verifyResponse?.user_power)
                            LogUtils.logInfo("${fragment.logTag} 是订阅补单")
                            repairedSubscription.element = true
                        }
                    } else {
                        LogUtils.logInfo("${fragment.logTag} 补单失败 ${repairedSubscription.element}")
                        // A non-zero code ends the whole coroutine: later items are not processed
                        // and doPayAction is not called again.
                        return@launch
                    }
                }
                LogUtils.logInfo("${fragment.logTag} 补单成功完成 ${repairedSubscription.element}")

                // A restore always re-runs doPayAction behind a loading dialog, whether or not any
                // subscription was repaired.
                if (restore) {
                    LogUtils.logInfo("${fragment.logTag} 恢复购买")
                    fragment.showLoadingDialog()
                    fragment.doPayAction(fragment.activity!!, restore, verifyOnly, productId, productList)
                    return@launch
                }
                // Example: verifyOnly true with a repaired subscription stops here; verifyOnly
                // true with no repaired subscription still calls doPayAction.
                if (verifyOnly && repairedSubscription.element) return@launch
                LogUtils.logInfo("${fragment.logTag} 补单成功后再调用支付 doPayAction ${repairedSubscription.element}")
                fragment.doPayAction(fragment.activity!!, restore, verifyOnly, productId, productList)
            } catch (e: Exception) {
                // Exceptions here are only logged; this includes a null activity at either
                // doPayAction call, so the user sees no dialog on this path.
                LogUtils.logInfo("${fragment.logTag} 异常，原因是${e.message}")
                e.printStackTrace()
            }
        }
    }

    override fun onRestoreFailed(code: Int) {
        // Only code 1 shows a dialog; any other failure code is silently ignored.
        if (code == 1) {
            fragment.showErrorDialog(R.string.vip_txt_subscribe_fail3)
        }
    }
}
