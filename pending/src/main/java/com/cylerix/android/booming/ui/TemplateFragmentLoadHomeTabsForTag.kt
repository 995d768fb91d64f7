package com.cylerix.android.booming.ui

/**
 * Reads the home tabs for tagId through the fragment's view model.
 */
private suspend fun loadHomeTabsForTag(fragment: TemplateFragment, tagId: Int): Any {
    return fragment.viewModel.getDbHomeTabsById(tagId)
}
