/*
 * Hands out the hosting activity's ViewModelStore on demand, so the fragment can share view models
 * with its activity.
 */
package com.cylerix.android.booming.ui

import androidx.fragment.app.Fragment

class ExclusivePlanBFragmentActivityViewModelStore(
  private val fragment: Fragment
) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStore> {
  override operator fun invoke(): androidx.lifecycle.ViewModelStore {
    return fragment.requireActivity().viewModelStore
  }
}
