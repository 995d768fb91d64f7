/*
 * A reusable exception handler function that discards every exception it receives.
 */
package com.cylerix.android.booming.ui

internal object IgnoreCountDownEndError : (Exception) -> Unit {
    override fun invoke(e: Exception) {}
}
