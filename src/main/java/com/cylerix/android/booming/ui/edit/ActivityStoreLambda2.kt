/*
 * Returns the given activity's ViewModel store each time it is invoked, as a function object.
 */
package com.cylerix.android.booming.ui.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityStoreLambda2(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return this.activity.viewModelStore
    }
}
