/*
 * A no-argument function that returns the wrapped activity's ViewModelStore, read afresh on every
 * call.
 */
package com.cylerix.android.booming.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
