/*
 * Finishes a pending local load and then starts network loading.
 */
package com.cylerix.android.booming.ui

internal suspend fun TemplateFragment.initTemplatesOnLocalLoad() {
    if (this.localDataLoading) {
        this.setTabPresent(this.currentTabPosition)
        // Cleared before loadNetData runs, so later calls skip this block.
        this.localDataLoading = false
        this.loadNetData()
    }
}
