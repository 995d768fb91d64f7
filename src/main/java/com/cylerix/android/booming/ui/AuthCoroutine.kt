/*
 * Suspending VipFragment extension that hands back whatever AuthHelper.auth() returns, which may
 * be null.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.model.AuthModel

internal suspend fun VipFragment.authUser(): AuthModel? {

    val authSuccess = AuthHelper.auth()

    return authSuccess
}
