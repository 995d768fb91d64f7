/*
 * Produces a random UUID as its standard hyphenated string form.
 */
package com.cylerix.android.booming.utils

import java.util.UUID

class UuidUtils {
    companion object{
        fun randomUuid(): String{
            return UUID.randomUUID().toString()
        }
    }
}
