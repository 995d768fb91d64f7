package com.cylerix.android.booming.medialoader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Time texts of the media pages. format gives a time as a name-safe stamp (yyyyMMdd_HHmmss): the
 * given time in milliseconds, or now for an empty or non-numeric one.
 */
object TimeFormat {
    fun format(time: String): String {
        val millis = time.toLongOrNull() ?: System.currentTimeMillis()
        return SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(millis))
    }

    /**
     * A media length in milliseconds as "mm:ss" (the selector's video duration label).
     */
    fun formatDuration(duration: Long): String {
        val seconds = duration / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
