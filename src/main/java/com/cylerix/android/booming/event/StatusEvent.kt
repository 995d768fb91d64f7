/*
 * Carries one integer status, set at construction and never changed.
 */
package com.cylerix.android.booming.event

class StatusEvent (private var status : Int) {

    fun getStatus(): Int {
        return status
    }

}
