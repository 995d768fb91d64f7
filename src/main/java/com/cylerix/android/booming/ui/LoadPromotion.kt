/*
 * Fetches promotion info for VipFragment, stores it on the fragment, and sets vipScene, freeTrial
 * and twoPlanMode from its show_promotion value. A vipScene of 0, or a promotion whose trigger is
 * 0, refreshes the product view directly. Otherwise a ReportEventTask runs. A request that ends in
 * an exception shows the network error view instead.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.model.PromotionRsp
import com.cylerix.android.booming.api.requestApi

/**
 * 获取促销信息并据此更新页面
 */
internal suspend fun VipFragment.loadPromotion() {
    val result = requestApi { getPromotionInfo() }
    // Only a request without an exception is processed here, and a non-zero code resets vipScene
    // to 0.
    if (result.exception == null) {
        if (result.code == 0) {
            val promotion = (result.data as PromotionRsp?)?.promotion_info
            promotionInfo = promotion
            handlePromotionTaste(promotion)
            // This is set before the when, so case 2 can still overwrite freeTrial with its own
            // left_time check.
            if (promotion != null && promotion.force_show_first_bag == 1) {
                freeTrial = true
            }
            when {
                promotion != null && promotion.show_promotion == 1 -> {
                    vipScene = vipViewModel.checkTasteType(promotion)
                    reportPromotion(promotion)
                    if (promotion.left_time == 0L) {
                        twoPlanMode = true
                    }
                }

                promotion != null && promotion.show_promotion == 2 -> {
                    vipScene = vipViewModel.checkTicketType(promotion)
                    reportPromotion(promotion)
                    freeTrial = (promotion.left_time == 0L)
                }

                // Cases 3 and 4 only save flags and leave vipScene at whatever value it had
                // before.
                promotion != null && promotion.show_promotion == 3 -> {
                    // 已经试用过了
                    MmkvUtils.getInstance().setValue("has_tasted_price", true)
                }

                promotion != null && promotion.show_promotion == 4 -> {
                    // 已经购买过
                    MmkvUtils.getInstance().setValue("has_first_pay", true)
                }

                else -> {
                    vipScene = 0
                }
            }
            LogUtils.logDebug("${this@loadPromotion.logTag} 获取促销信息 promotion${promotion?.show_promotion} trigger${promotion?.trigger} time${promotion?.left_time}")
        } else {
            vipScene = 0
        }
        if (vipScene == 0) {
            updateProductView(false)
        } else {
            // The value is copied to a local so the null check can smart-cast the mutable
            // property.
            val info = promotionInfo
            if (info != null && info.trigger == 0) {
                updateProductView(false)
            } else {
                ReportEventTask(this).run()
            }
        }
    }
    result.catchException { exp ->
        showNetErrorView()
        LogUtils.logDebug("ErrorPlace CommonIn -> $exp")
    }
}
