package com.cylerix.android.base.utils

/**
 * Guards against double taps.
 */
object ClickUtils {

    private var lastClickTime = 0L

    /** true when called again within 800 ms of the last call it let through. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        val gap = time - lastClickTime
        if (gap in 1 until 800) {
            return true
        }
        lastClickTime = time
        return false
    }
}
