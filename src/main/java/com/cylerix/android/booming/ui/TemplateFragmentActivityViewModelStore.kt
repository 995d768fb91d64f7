/*
 * Returns the hosting activity's ViewModelStore on each call, so ViewModels are held at activity
 * scope.
 */
package com.cylerix.android.booming.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class TemplateFragmentActivityViewModelStore(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Fails unless the fragment is attached.
        return fragment.requireActivity().viewModelStore
    }
}
