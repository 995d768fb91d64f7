/*
 * Reports a first-gift-bag event to the server and applies the returned promotion info to a
 * VipFragment. invoke builds one EventReport from two flags ORed together and sends it through
 * requestApi with ReportFirstBagEventRequest. If no exception occurred, it writes promotionInfo,
 * freeTrial and vipScene on the fragment, then refreshes the product view. The result is then
 * passed to catchException with FirstBagReportErrorHandler.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.api.BaseResponse
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.model.EnEventFlag
import com.cylerix.android.booming.api.model.EventReport
import com.cylerix.android.booming.api.model.PromotionRsp
import com.cylerix.android.booming.api.requestApi

internal class HandleFirstBagProductData(private val fragment: VipFragment) {
    suspend operator fun invoke() {
        LogUtils.logDebug("${fragment.logTag} 触发本地首充包弹窗 ${EnEventFlag.EventFlag_Exported2 or EnEventFlag.EventFlag_FirstGiftBagBegin}")
        val eventReport = EventReport(EnEventFlag.EventFlag_Exported2 or EnEventFlag.EventFlag_FirstGiftBagBegin)
        val result = requestApi { ReportFirstBagEventRequest(eventReport)(this) as BaseResponse<PromotionRsp>? }
        if (result.exception == null) {
            LogUtils.logDebug("${fragment.logTag} 触发本地首充包 成功")
            if (result.code == 0) {
                val data = result.data as PromotionRsp?
                val info = data?.promotion_info
                fragment.promotionInfo = info
                // freeTrial is only ever set to true here, but the show_promotion 2 branch below
                // can overwrite it with whether left_time is zero.
                if (info?.force_show_first_bag == 1) {
                    fragment.freeTrial = true
                }
                // A show_promotion of 2 selects scene 3 and stores 6 under taste_trigger. Any
                // other value, including a null info, resets the scene to 0.
                if (info?.show_promotion == 2) {
                    fragment.vipScene = 3
                    MmkvUtils.getInstance().saveValue("taste_trigger", 6)
                    fragment.reportPromotion(info)
                    fragment.freeTrial = info.left_time == 0L
                } else {
                    fragment.vipScene = 0
                }
                LogUtils.logDebug("${fragment.logTag} 获取首充包 促销信息 " + "promotion" + info?.show_promotion + " trigger" + info?.trigger + " time" + info?.left_time)
            } else {
                fragment.vipScene = 0
            }
            // Runs for every response without an exception, including non-zero codes.
            fragment.updateProductView(false)
        }
        result.catchException(FirstBagReportErrorHandler(fragment))
    }
}
