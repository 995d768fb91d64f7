package com.cylerix.android.booming.template.model

/**
 * 布局
 */
data class LayoutRes(
        val icon:ResItem,
        val json:ResItem
)
