/*
 * Calls getTags on the API and returns its result as Any.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface

private suspend fun ApiInterface.getTagsPage(): Any {
    return this.getTags()
}
