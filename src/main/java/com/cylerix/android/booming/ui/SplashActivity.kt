/*
 * Sends the user straight on to MainActivity.
 */
package com.cylerix.android.booming.ui

import android.content.Intent
import android.os.Bundle
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.R

class SplashActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        val intent: Intent = intent
        // Reusing the incoming intent keeps its extras and action for MainActivity, and finish()
        // then removes the splash from the back stack.
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash_layout
    }

    override fun initListener() {
    }
}
