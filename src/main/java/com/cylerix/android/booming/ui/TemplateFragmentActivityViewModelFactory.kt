/*
 * Hands out the hosting activity's default ViewModel factory each time it is invoked.
 */
package com.cylerix.android.booming.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class TemplateFragmentActivityViewModelFactory(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
