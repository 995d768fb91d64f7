package com.cylerix.android.booming.base

import com.cylerix.android.baseui.BaseActivity

/**
 * An empty screen of the app's own kind (a BaseActivity), for pages and dialogs that other
 * screens open over themselves.
 */
class TestHostActivity : BaseActivity() {
    override fun getLayoutId(): Int = android.R.layout.simple_list_item_1
}
