/*
 * Reports a taste-price event and applies the returned promotion info to a VipFragment. The event
 * flags depend on the fragment tag: the retain fragment stores taste_trigger 1 and picks the month
 * or year flag from the saved vip_pay_fail_type, while other fragments pick their flags from
 * ConfigUtils.getTastePriceType4(). On a response without an exception, invoke sets promotionInfo,
 * freeTrial, vipScene and possibly twoPlanMode on the fragment and refreshes the product view.
 * Exceptions go through catchException to TasteReportErrorHandler.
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
import com.cylerix.android.booming.utils.ConfigUtils

internal class HandleTasteProductData(private val fragment: VipFragment) {
    suspend operator fun invoke() {
        LogUtils.logDebug("${fragment.logTag} 触发本地尝鲜弹窗 ${EnEventFlag.EventFlag_PayFail or EnEventFlag.EventFlag_TastePriceBegin}")
        val eventReport: EventReport
        if (fragment.fragmentTag == "vipFragment_retain") {
            MmkvUtils.getInstance().saveValue("taste_trigger", 1)
            // A stored type of 1 adds the month flag. Any other value, including the default of -1
            // when the key is missing, adds the year flag.
            val vipPayFailType = MmkvUtils.getInstance().getInt("vip_pay_fail_type", -1)
            if (vipPayFailType == 1) {
                eventReport = EventReport(EnEventFlag.EventFlag_PayFail or EnEventFlag.EventFlag_TastePriceBegin or EnEventFlag.EventFlag_ShowMonth)
            } else {
                eventReport = EventReport(EnEventFlag.EventFlag_PayFail or EnEventFlag.EventFlag_TastePriceBegin or EnEventFlag.EventFlag_ShowYear)
            }
        } else {
            // Types 0, 1 and 2 send month and year, month only, or year only. Any other value
            // skips the request, resets vipScene to 0 and refreshes the view.
            when (ConfigUtils.getTastePriceType4()) {
                0 -> eventReport = EventReport(EnEventFlag.EventFlag_Exported1 or EnEventFlag.EventFlag_TastePriceBegin or EnEventFlag.EventFlag_ShowMonth or EnEventFlag.EventFlag_ShowYear)
                1 -> eventReport = EventReport(EnEventFlag.EventFlag_Exported1 or EnEventFlag.EventFlag_TastePriceBegin or EnEventFlag.EventFlag_ShowMonth)
                2 -> eventReport = EventReport(EnEventFlag.EventFlag_Exported1 or EnEventFlag.EventFlag_TastePriceBegin or EnEventFlag.EventFlag_ShowYear)
                else -> {
                    fragment.vipScene = 0
                    fragment.updateProductView(false)
                    return
                }
            }
        }
        val result = requestApi { ReportTasteEventRequest(eventReport)(this) as BaseResponse<PromotionRsp>? }
        if (result.exception == null) {
            LogUtils.logDebug("${fragment.logTag} 触发本地尝鲜 成功")
            if (result.code == 0) {
                val data = result.data as PromotionRsp?
                val info = data?.promotion_info
                fragment.promotionInfo = info
                if (info?.force_show_first_bag == 1) {
                    fragment.freeTrial = true
                }
                // Here show_promotion 1 is the trigger, and the scene comes from the view model's
                // checkTasteType. A zero left_time turns twoPlanMode on, and this method never
                // sets it back to false.
                if (info?.show_promotion == 1) {
                    fragment.vipScene = fragment.vipViewModel.checkTasteType(info)
                    fragment.reportPromotion(info)
                    if (info.left_time == 0L) {
                        fragment.twoPlanMode = true
                    }
                } else {
                    fragment.vipScene = 0
                }
                LogUtils.logDebug("${fragment.logTag} 获取尝鲜价 促销信息 " + "promotion" + info?.show_promotion + " trigger" + info?.trigger + " time" + info?.left_time)
                fragment.updateProductView(false)
            } else {
                // A non-zero code still refreshes the view, with scene 0.
                fragment.vipScene = 0
                fragment.updateProductView(false)
            }
        }
        result.catchException(TasteReportErrorHandler(fragment))
    }
}
