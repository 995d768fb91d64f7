package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface
import com.cylerix.android.booming.api.model.EventReport

/**
 * 倒计时结束时上报事件
 */
internal suspend fun ApiInterface.reportCountDownEvent(eventReport: EventReport) =
    reportEvent(eventReport)
