/*
 * Suspends to fetch one music entry, by the id given at construction, from the activity's music
 * view model.
 */
package com.cylerix.android.booming.ui.edit

import kotlinx.coroutines.CoroutineScope

internal class MusicSelectorActivityLoadRecommendItem(
    private val activity: MusicSelectorActivity,
    private val id: Int,
    private val scope: CoroutineScope,
) {
    suspend operator fun invoke() = activity.musicViewModel.getMusicById(id)
}
