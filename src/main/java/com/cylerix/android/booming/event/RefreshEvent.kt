/*
 * Carries one refresh count, fixed when the event is created.
 */
package com.cylerix.android.booming.event

class RefreshEvent (private var refreshCount: Int) {
    fun getRefreshCount(): Int {
        return refreshCount
    }
}
