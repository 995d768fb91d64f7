package com.cylerix.android.booming.ui

private suspend fun TemplateFragment.initTemplatesOnLocalLoad() {
    // The flag is cleared before the network load, so this runs once per local load.
    if (this.isLocalDataLoading) {
        this.selectTab(this.getCurrentTabPosition())
        this.isLocalDataLoading = false
        this.loadNetData()
    }
}
