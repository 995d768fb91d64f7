/*
 * Supplies the activity's ViewModelStore as a no-argument function, and the store is looked up
 * each time it is invoked.
 */
package com.cylerix.android.booming.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ChooseStyleActivityViewModelStore(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
