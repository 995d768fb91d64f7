/*
 * Pairs three horizontal alignments with Layout.Alignment values and lets callers cycle through
 * them in value order.
 */
package com.cylerix.android.booming.widget.drawer

import android.text.Layout

enum class Align(private val value: Int, val layoutAlign: Layout.Alignment) {
    ALIGN_LEFT(0, Layout.Alignment.ALIGN_NORMAL),
    ALIGN_RIGHT(1, Layout.Alignment.ALIGN_OPPOSITE),
    ALIGN_CENTER(2, Layout.Alignment.ALIGN_CENTER);

    /**
     * Wraps by value: ALIGN_CENTER (2) + 1 = 3 ≥ 3, so the result is ALIGN_LEFT (0).
     */
    fun next(): Align {
        var i = value + 1
        if (i >= values().size) i = 0
        return fromValue(i)
    }

    companion object {
        fun fromValue(n: Int): Align {
            for (f in values()) {
                if (f.value == n) return f
            }
            // Any unknown value falls back to ALIGN_CENTER.
            return ALIGN_CENTER
        }
    }
}
