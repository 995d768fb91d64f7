/*
 * Setting list entry holding an image file path, with adapter item type 1.
 */
package com.cylerix.android.booming.ui.setting

data class ImageItem(val filePath: String): SettingItem() {
    override val itemType: Int get() = 1
}
