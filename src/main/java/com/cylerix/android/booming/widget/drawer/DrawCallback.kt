/*
 * Callback contract: start and end receive an untyped, nullable element; reset takes none.
 */
package com.cylerix.android.booming.widget.drawer

interface DrawCallback {
    fun onStart(element: Any?)

    fun onEnd(element: Any?)

    fun onReset()
}
