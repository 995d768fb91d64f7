package com.cylerix.android.baseui

import android.view.View

/**
 * A BaseDialogFragment whose view hook is named initView(view) instead of initViews(view).
 */
abstract class BaseDialog : BaseDialogFragment() {

    override fun initViews(view: View?) {
        initView(view)
    }

    open fun initView(view: View?) {}
}
