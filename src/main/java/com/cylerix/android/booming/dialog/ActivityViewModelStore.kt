/*
 * Returns the host activity's ViewModelStore when invoked, so ViewModels are shared with the
 * activity; throws if detached.
 */
package com.cylerix.android.booming.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStore(private val fragment: Fragment) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = fragment.requireActivity().run { viewModelStore }

}
