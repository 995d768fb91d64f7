/*
 * Carries one integer type, fixed when the event is created.
 */
package com.cylerix.android.booming.event

class TypeEvent (private var type : Int) {

    fun getType(): Int {
        return type
    }
}
