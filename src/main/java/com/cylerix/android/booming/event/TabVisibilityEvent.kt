/*
 * Reports whether the tab at the given index is visible or hidden.
 */
package com.cylerix.android.booming.event

class TabVisibilityEvent (private var tabIndex: Int,private var visible : Boolean) {

    fun isVisible(): Boolean {
        return visible
    }

    fun getTabIndex(): Int {
        return tabIndex
    }
}
