/*
 * Fetches templates from startTime, always passing a fixed second argument of 50 to
 * getAllTemplates.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface

suspend fun ApiInterface.requestAllTemplates(startTime: Long) =
    getAllTemplates(startTime, 50)
