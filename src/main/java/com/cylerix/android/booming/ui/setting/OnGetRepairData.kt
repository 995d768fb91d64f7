/*
 * Verifies each pending repair item with the server in order and acknowledges each verified
 * purchase through the pay client. Once every item is handled, it starts doPayAction with the
 * subscription SKUs. A non-zero response code stops the whole run.
 */
package com.cylerix.android.booming.ui.setting

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.requestApi
import com.syvitia.paysdk.base.PayTypeDetail
import com.syvitia.paysdk.core.model.RepairData
import com.syvitia.paysdk.base.PayClient

internal suspend fun SetFragment.onGetRepairData(
    repairData: RepairData,
    inAppSkus: ArrayList<String>,
    subsSkus: ArrayList<String>,
    callback: PayClient
) {
    var hasSubscribeRestore = false
    try {
        repairData.repairDataItems.forEach { item ->
            LogUtils.logInfo("$logTag 获取补单回调数据")
            val req = requestApi {
                payVerifyRepairItem(item)
            }
            // Items whose request raised an exception are skipped without being acknowledged, and
            // the loop continues.
            if (req.exception == null) {
                if (req.code == 0) {
                    LogUtils.logInfo("$logTag payVerify 有补单 ${item.payCenterData.pcOrderId} ${item.googleAckModel.sku}")
                    // In-app SKUs are checked first, so a SKU in both lists is acknowledged as
                    // consumable, and unknown SKUs count as non-consumable.
                    val type = when {
                        inAppSkus.contains(item.googleAckModel.sku) -> PayTypeDetail.INAPP_CONSUME
                        subsSkus.contains(item.googleAckModel.sku) -> PayTypeDetail.SUBS
                        else -> PayTypeDetail.INAPP_NON_CONSUME
                    }
                    callback.ackPurchase(type, item.googleAckModel)

                    if (item.googleAckModel.skuType == "subs") {
                        LogUtils.logInfo("$logTag 是订阅补单")
                        // This flag is only logged and does not change what doPayAction receives.
                        hasSubscribeRestore = true
                    }
                } else {
                    LogUtils.logInfo("$logTag 补单失败 $hasSubscribeRestore")
                    // Returns without calling doPayAction, so later items are not processed.
                    return
                }
            }
        }

        LogUtils.logInfo("$logTag 补单成功完成 $hasSubscribeRestore 恢复购买")
        // On a detached fragment, activity!! throws, and the catch below logs it.
        doPayAction(activity!!, subsSkus)
    } catch (e: Exception) {
        LogUtils.logInfo("$logTag 异常，原因是${e.message}")
        e.printStackTrace()
    }
}
