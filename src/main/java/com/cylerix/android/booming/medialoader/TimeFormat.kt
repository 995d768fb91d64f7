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
}
