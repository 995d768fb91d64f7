/*
 * Sends a pay-failure event report when the user backs out of MainActivity. A response with no
 * exception logs its code, turns logging off and finishes the activity.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.model.EnEventFlag
import com.cylerix.android.booming.api.model.EventReport
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.common.AppConfig

internal suspend fun MainActivity.reportPayFailOnBack() {
    val eventReport = EventReport(EnEventFlag.EventFlag_PayFail)
    val response = requestApi { reportBackPressedEvent(eventReport) }
    if (response.exception == null) {
        LogUtils.logDebug("BgCb 触发服务端尝鲜价推送 ${EnEventFlag.EventFlag_PayFail} ${response.code}")
        AppConfig.isLogEnabled = false
        finishActivity()
    }
    // Runs after either outcome, so a failed request still reaches BackPressedErrorHandler.
    response.catchException(BackPressedErrorHandler(this))
}
