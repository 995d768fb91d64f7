/*
 * Private suspend wrapper returning the result of AuthHelper.auth.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.model.AuthHelper
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.reloadDataAuth() = AuthHelper.auth()
