package com.cylerix.android.base.utils

import android.util.Patterns

/**
 * The base library's email address check.
 */
object EmailUtils {

    /** true for an address of the form name@host.domain; null or empty is not one. */
    @JvmStatic
    fun isValidEmail(email: String?): Boolean {
        return !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
