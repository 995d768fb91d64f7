/*
 * Hands out the hosting activity's default ViewModel factory on demand, so view models scoped to
 * the activity get created through it.
 */
package com.cylerix.android.booming.ui

import androidx.fragment.app.Fragment

class ExclusivePlanBFragmentActivityViewModelFactory(
  private val fragment: Fragment
) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelProvider.Factory> {
  override operator fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
    return fragment.requireActivity().defaultViewModelProviderFactory
  }
}
