/*
 * Fetches templates starting at startTime, always passing 50 as the second argument.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface

private suspend fun ApiInterface.getAllTemplatesPage(startTime: Long): Any {
    return this.getAllTemplates(startTime, 50)
}
