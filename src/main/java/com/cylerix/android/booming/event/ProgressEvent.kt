/*
 * Carries one progress integer; this class enforces no range on it.
 */
package com.cylerix.android.booming.event

class ProgressEvent (private var progress: Int){

    fun getProgress(): Int {
        return progress
    }

}
