/*
 * Carries one scan count, fixed when the event is created.
 */
package com.cylerix.android.booming.event

class ScanEvent(private var scanCount : Int) {

    fun getScanCount(): Int {
        return scanCount
    }
}
