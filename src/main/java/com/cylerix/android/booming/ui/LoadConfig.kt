/*
 * A suspending ApiInterface extension that delegates to getConfig and returns its result
 * unchanged.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface

suspend fun ApiInterface.loadConfig() = getConfig()
