/*
 * Same two masks as EventReport, but clear_flag is required here.
 */
package com.cylerix.android.booming.api.model

data class EventReportClear(var clear_flag:Int, var event_flag:Int? = 0)
