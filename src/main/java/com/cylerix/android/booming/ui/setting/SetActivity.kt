/*
 * Hosts the settings screen from activity_set, logs Set_Show when the view is set up, and lets the
 * current fragment handle back first.
 */
package com.cylerix.android.booming.ui.setting

import android.os.Bundle
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.R

/**
 * 用户设置
 */
class SetActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        logEvent("Set_Show")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        // Only a true result from the fragment consumes back; a null fragment or a false result
        // falls through to the default handling.
        if (currentFragment?.onBackPressed() != true) super.onBackPressed()
    }

}
