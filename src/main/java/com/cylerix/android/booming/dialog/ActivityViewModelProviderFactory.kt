/*
 * Returns the host activity's default ViewModel factory only when invoked; requireActivity throws
 * if the fragment is detached.
 */
package com.cylerix.android.booming.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelProviderFactory(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {

    override fun invoke() = fragment.requireActivity().run { defaultViewModelProviderFactory }

}
