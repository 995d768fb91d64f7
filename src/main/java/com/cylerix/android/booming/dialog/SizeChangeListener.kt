/*
 * Callback interface receiving a new width w and height h.
 */
package com.cylerix.android.booming.dialog

interface SizeChangeListener {
    fun onSizeChanged(w: Int, h: Int)
}
