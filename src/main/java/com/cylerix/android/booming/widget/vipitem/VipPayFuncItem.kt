/*
 * Holds the icon drawable, the title string resource and the content text that VipPayFuncView
 * binds into one row.
 */
package com.cylerix.android.booming.widget.vipitem

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class VipPayFuncItem(
    @DrawableRes
    val iconRes: Int,
    @StringRes
    val titleId: Int,
    val contentId: String
)
