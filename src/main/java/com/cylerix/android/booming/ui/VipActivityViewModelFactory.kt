/*
 * Supplies the host activity's default ViewModel factory when invoked, so ViewModels can be scoped
 * to the activity; requireActivity throws if the fragment is not attached.
 */
package com.cylerix.android.booming.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * 提供宿主 Activity 默认的 ViewModelProvider.Factory，供 activityViewModels 使用
 */
internal class VipActivityViewModelFactory(
    private val thisActivityViewModels: Fragment,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
