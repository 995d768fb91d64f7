package com.cylerix.android.booming.ui.setting

data class ImageItem(val filePath: String): SettingItem() {
    override fun getItemType(): Int {
        // Type 1 must stay distinct from TextItem's 0 so the adapter picks the right layout.
        return 1
    }
}
