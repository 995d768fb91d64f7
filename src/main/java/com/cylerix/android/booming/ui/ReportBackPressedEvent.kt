/*
 * Exposes ApiInterface.reportEvent under a back-press name as a suspend extension.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface
import com.cylerix.android.booming.api.model.EventReport

suspend fun ApiInterface.reportBackPressedEvent(eventReport: EventReport)= reportEvent(eventReport)
