/*
 * Sets the view model's insert signal to 1; saveStyles calls this on the main dispatcher.
 */
package com.cylerix.android.booming.viewmodel

import android.util.Log

fun insertObserve(vm: MainVM) {
    vm.insertLD.value = 1
    Log.e(vm.TAG, "insert observe")
}
