/*
 * Returns the activity's ViewModelStore through a no-argument function, so view models kept in it
 * live as long as the activity.
 */
package com.cylerix.android.booming.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class MusicSelectorActivityViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
