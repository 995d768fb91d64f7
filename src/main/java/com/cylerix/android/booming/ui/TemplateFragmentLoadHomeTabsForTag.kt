/*
 * Fetches a stored home tab for a tag id through the fragment's lazily created ViewModel; the
 * result may be null.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.HomeTab

internal suspend fun loadHomeTabsForTag(fragment: TemplateFragment, tagId: Int): HomeTab? {
    return fragment.viewModelLazy.value.getDbHomeTabsById(tagId)
}
