/*
 * Supplies the activity's default ViewModel factory as a no-argument function, so the factory is
 * read only when it is invoked.
 */
package com.cylerix.android.booming.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ChooseStyleActivityViewModelFactory(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
