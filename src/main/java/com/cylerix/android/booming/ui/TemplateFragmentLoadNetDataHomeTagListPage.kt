/*
 * Calls getHomeTagList on the API and returns the result untyped.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface

private suspend fun ApiInterface.getHomeTagListPage(): Any {
    return this.getHomeTagList()
}
