package com.cylerix.android.booming.widget.templatetab

/**
 * imgResId -1 means no icon; select sets only the initial background.
 */
data class TemplateTabItem(var id: Int, val name: String, val select: Boolean, val imgResId: Int = -1) {
    /** The home tab's type (HomeTab.type) this item stands for. */
    var type: Int = 0
}
