/*
 * Pairs an event bit mask with an optional clear mask, default 0.
 */
package com.cylerix.android.booming.api.model

data class EventReport(var event_flag:Int, var clear_flag:Int? = 0)
