/*
 * Returns the host activity's ViewModelStore on each call, scoping ViewModels to the activity;
 * requireActivity throws if the fragment is not attached yet.
 */
package com.cylerix.android.booming.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 提供宿主 Activity 的 ViewModelStore，供 activityViewModels 使用
 */
internal class VipActivityViewModelStore(
    private val thisActivityViewModels: Fragment,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
