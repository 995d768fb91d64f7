/*
 * A suspending ApiInterface extension that delegates to getTagAndTemplateIds and returns its
 * result.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface

suspend fun ApiInterface.loadTagAndTemplateIds() = getTagAndTemplateIds()
