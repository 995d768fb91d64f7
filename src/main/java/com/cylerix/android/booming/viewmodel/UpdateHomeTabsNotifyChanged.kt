/*
 * Signals a partial tab update by setting the view model's updateTabLD to 1.
 */
package com.cylerix.android.booming.viewmodel

open class UpdateHomeTabsNotifyChanged(
    private val vm: TemplateVM
) {
    open suspend fun run() {
        vm.updateTabLD.value = 1
    }
}
