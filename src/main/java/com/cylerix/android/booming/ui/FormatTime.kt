package com.cylerix.android.booming.ui

import java.text.DateFormat
import java.util.Date

/**
 * A date (milliseconds) as the user's locale writes it, for the exclusive tab's "updated on" line.
 */
internal fun formatTime(time: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(time))
