/*
 * Calls getTagAndTemplateIds on the API and returns the untyped result.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface

private suspend fun ApiInterface.getTagAndTemplateIdsPage(): Any {
    return this.getTagAndTemplateIds()
}
