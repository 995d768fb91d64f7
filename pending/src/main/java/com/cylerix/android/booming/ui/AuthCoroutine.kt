package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.model.AuthHelper

/**
 * Returns AuthHelper.auth()'s result unchanged and never uses the receiver.
 */
internal suspend fun VipFragment.authUser(): Boolean {

    val authSuccess = AuthHelper.auth()

    return authSuccess
}
