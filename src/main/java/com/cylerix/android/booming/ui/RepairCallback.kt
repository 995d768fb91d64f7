/*
 * Finishes interrupted purchases handed over by the pay SDK's restore flow. Each item is sent to
 * the business server for verification inside the fragment's lifecycle scope. Only items the
 * server accepts with code 0 are acknowledged through the PayClient, using a pay type looked up in
 * the fragment's product maps. Subscription items also refresh the VIP UI with the user power the
 * server returns.
 */
package com.cylerix.android.booming.ui

import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.request
import com.cylerix.android.booming.model.UserPowerOutModel
import com.syvitia.paysdk.base.PayClient
import com.syvitia.paysdk.base.PayTypeDetail
import com.syvitia.paysdk.core.model.RepairData
import app.pay.core.RepairCallback as RestoreCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RepairCallback(private val fragment: VipFragment, private val payClient: PayClient) : RestoreCallback {

    override fun onGetRepairData(data: RepairData) {
        LogUtils.logInfo("${fragment.logTag} onGetRepairData回调，开始补单")
        // Runs on the main dispatcher within the fragment's lifecycle scope, so the work is
        // cancelled together with that scope.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            try {
                data.repairDataItems.forEach {
                    LogUtils.logInfo("${fragment.logTag} 获取补单回调数据")
                    val serverVerifyResponse = request { api ->
                        api.verifyRepairItem(it)
                    }

                    LogUtils.logInfo("${fragment.logTag} repair payVerify ${it.payCenterData.pcOrderId} ${it.googleAckModel.sku}")
                    // A non-zero code skips the ack and the UI update for this item only, and the
                    // loop moves on to the next item.
                    if (serverVerifyResponse.code != 0) { // 验证失败
                        return@forEach
                    }
                    LogUtils.logInfo("${fragment.logTag} 业务服务端补单成功")
                    // A sku in goodsProducts is acknowledged as consumable and one in
                    // subscriptionProducts as a subscription; an sku in neither map falls back to
                    // non-consumable.
                    val payType = when {
                        fragment.goodsProducts.containsKey(it.googleAckModel.sku) -> {
                            PayTypeDetail.INAPP_CONSUME
                        }
                        fragment.subscriptionProducts.containsKey(it.googleAckModel.sku) -> {
                            PayTypeDetail.SUBS
                        }
                        else -> {
                            PayTypeDetail.INAPP_NON_CONSUME
                        }
                    }
                    payClient.ackPurchase(payType, it.googleAckModel)

                    if (it.googleAckModel.skuType == "subs") {
                        fragment.showVipUi((serverVerifyResponse.data as UserPowerOutModel?)?.user_power)
                    }
                }
            } catch (e: Exception) {
                // One exception ends the loop, so the remaining items are not verified in this
                // call; it is only logged.
                LogUtils.logInfo("${fragment.logTag} 异常，原因是${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Restore failures are ignored: nothing is logged or shown.
     */
    override fun onRestoreFailed(code: Int) {

    }
}
