package com.cylerix.android.booming.common

/**
 * Number conversions of the time helpers.
 */
object NumberUtils {

    fun toFloat(value: Int): Float {
        return value.toFloat()
    }
}
