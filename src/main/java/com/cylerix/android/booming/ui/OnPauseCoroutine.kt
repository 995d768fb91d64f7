/*
 * Handles a failed payment in one of two ways. If VipFragment.shouldShowTastePricePopup() allows
 * it, a MemoryEvent is posted on the main dispatcher and the function returns. Otherwise the
 * server gets an event report marking the failure for the month or year plan.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.model.EnEventFlag
import com.cylerix.android.booming.api.model.EventReport
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.event.MemoryEvent
import com.cylerix.android.booming.utils.EventBusUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Triggers the trial-price popup locally when allowed, otherwise reports the failed payment to the server.
 */
internal suspend fun VipFragment.reportPayFailure() {

    if (VipFragment.shouldShowTastePricePopup()) {
        withContext(Dispatchers.Main) {
            EventBusUtils.post(MemoryEvent())
            LogUtils.logDebug("${logTag} 触发尝鲜价弹窗")
        }

        return
    } else {

        // A payType of 1 picks the month flag and any other value picks the year flag; OR-ing with
        // EventFlag_PayFail sends both bits in one event_flag.
        val flag = if (payType == 1) EnEventFlag.EventFlag_ShowMonth else EnEventFlag.EventFlag_ShowYear

        val eventReport = EventReport(
            event_flag = flag or EnEventFlag.EventFlag_PayFail
        )

        requestApi { reportEvent(eventReport) }.run {
            if (exception == null) {
                LogUtils.logDebug("${logTag} 触发服务端尝鲜价推送 ${EnEventFlag.EventFlag_PayFail} $code")
            }
        }
    }
}
