/*
 * Sealed parent of the setting list entries; each subclass supplies an adapter item type.
 */
package com.cylerix.android.booming.ui.setting

import com.chad.library.adapter.base.entity.MultiItemEntity

sealed class SettingItem : MultiItemEntity
