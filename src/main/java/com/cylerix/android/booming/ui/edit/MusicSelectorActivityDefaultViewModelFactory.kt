/*
 * Returns the activity's default ViewModelProvider factory through a no-argument function, reading
 * it again on each call.
 */
package com.cylerix.android.booming.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class MusicSelectorActivityDefaultViewModelFactory(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
