/*
 * Suspends while AuthHelper.auth runs, giving DuidListener a plain suspend call to await.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.model.AuthHelper

suspend fun runAuth() {
    AuthHelper.auth()
}
