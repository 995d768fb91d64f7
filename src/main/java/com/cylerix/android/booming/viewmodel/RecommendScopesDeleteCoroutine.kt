/*
 * Exposes the view model's deleteTopRecommend as one suspend call and returns its result.
 */
package com.cylerix.android.booming.viewmodel

class RecommendScopesDeleteCoroutine(
    private val vm: TemplateVM
) {

    suspend fun run() = vm.deleteTopRecommend()
}
