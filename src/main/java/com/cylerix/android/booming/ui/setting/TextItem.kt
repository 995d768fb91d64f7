/*
 * Plain text setting list entry with adapter item type 0.
 */
package com.cylerix.android.booming.ui.setting

class TextItem : SettingItem() {
    override val itemType: Int get() = 0
}
