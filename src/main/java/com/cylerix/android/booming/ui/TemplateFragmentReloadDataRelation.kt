/*
 * Private suspend wrapper returning what requestApi yields for the getTagAndTemplateIds call.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.requestApi
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.reloadDataRelation() =
    requestApi {
        getTagAndTemplateIds()
    }
