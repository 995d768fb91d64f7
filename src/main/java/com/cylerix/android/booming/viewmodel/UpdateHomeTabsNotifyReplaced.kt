/*
 * Signals a full tab replacement by setting updateTabLD to 1, the same value the changed signal
 * uses.
 */
package com.cylerix.android.booming.viewmodel

open class UpdateHomeTabsNotifyReplaced(
    private val vm: TemplateVM
) {

    open suspend fun run() {
        vm.updateTabLD.value = 1
    }
}
