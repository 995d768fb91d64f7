/*
 * Suspend function object that sends the captured EventReport through ApiInterface.reportEvent and
 * returns the untyped result to the taste handler.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface
import com.cylerix.android.booming.api.model.EventReport

internal class ReportTasteEventRequest(private val eventReport: EventReport) : suspend (ApiInterface) -> Any? {
    override suspend operator fun invoke(api: ApiInterface): Any? {
        return api.reportEvent(eventReport)
    }
}
