package com.cylerix.android.booming.ui.setting

/**
 * Type 0 must stay distinct from ImageItem's 1 so the adapter picks the right layout.
 */
class TextItem : SettingItem() {
    override fun getItemType(): Int {
        return 0
    }
}
