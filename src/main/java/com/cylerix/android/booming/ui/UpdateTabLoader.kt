/*
 * Fetches a HomeTab by id through the fragment's view model, which the lazy creates on first
 * access.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.HomeTab

internal class UpdateTabLoader(
    private val fragment: TemplateFragment,
    private val tagId: Int
) {
    suspend fun load(): HomeTab? {
        return fragment.viewModelLazy.value.getDbHomeTabsById(tagId)
    }
}
