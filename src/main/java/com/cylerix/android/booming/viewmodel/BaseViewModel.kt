package com.cylerix.android.booming.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The view model the app's shared data members are written against (the BaseViewModel.* files
 * here); MainVM, the activity-wide one, is it.
 */
open class BaseViewModel : ViewModel()
