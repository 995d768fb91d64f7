package com.cylerix.android.booming.widget.drawer

/**
 * A Lottie file to preview as a still: name is the file path, time the frame to show (ms) and
 * type the stacking order it is sorted by.
 */
class TimedLabel(val name: String, val time: Long, val type: Int)
