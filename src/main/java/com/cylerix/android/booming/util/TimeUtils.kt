package com.cylerix.android.booming.util

internal object TimeUtils {
    /**
     * 秒转毫秒
     *
     * @param seconds 秒
     * @return 毫秒
     */
    fun toMillis(seconds: Int): Long {
        // 1000L makes this Long math: 3,000,000 s gives 3,000,000,000 ms, past the Int range.
        return seconds * 1000L
    }
}
