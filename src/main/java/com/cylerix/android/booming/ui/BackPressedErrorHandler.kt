/*
 * Error callback that finishes MainActivity, whatever exception it receives.
 */
package com.cylerix.android.booming.ui

internal class BackPressedErrorHandler(
    private val activity: MainActivity
): (Exception) -> Unit {

    override fun invoke(p1: Exception) {
        activity.finishActivity()
    }
}
