/*
 * Writes the current week of year into key-value storage, then posts an UpdateExclusiveEvent on
 * the event bus depending on saveWeek.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.event.UpdateExclusiveEvent
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.TimeUtils

suspend fun TemplateVM.insertExclusiveScopes(saveWeek: Int) {
    MmkvUtils.getInstance().saveValue("exclusive_scope_update", TimeUtils.getWeekOfYear())
    // Only saveWeek -1 or 0 fires the event; for example, saveWeek 12 only refreshes the stored
    // week.
    if (saveWeek == -1 || saveWeek == 0) {
        // 发送已更新scope广播
        LogUtils.logDebug("$TAG UpdateExclusiveEvent")
        EventBusUtils.post(UpdateExclusiveEvent())
    }
}
