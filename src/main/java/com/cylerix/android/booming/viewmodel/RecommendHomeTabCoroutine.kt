/*
 * Exposes the view model's getRecommendTab as one suspend call and returns its result.
 */
package com.cylerix.android.booming.viewmodel

class RecommendHomeTabCoroutine(
    private val vm: TemplateVM
) {
    suspend fun run() = vm.getRecommendTab()
}
