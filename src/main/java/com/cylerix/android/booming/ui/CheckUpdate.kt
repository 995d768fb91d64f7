/*
 * A suspending ApiInterface extension that delegates to checkVersion and returns its result.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface

suspend fun ApiInterface.checkUpdate() = checkVersion()
