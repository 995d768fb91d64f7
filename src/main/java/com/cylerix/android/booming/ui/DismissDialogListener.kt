/*
 * Provides a click listener that dismisses its dialog whatever button was pressed; it holds no
 * state, so one shared instance serves every dialog.
 */
package com.cylerix.android.booming.ui

import android.content.DialogInterface

/**
 * 点击时关闭对话框的 [DialogInterface.OnClickListener]
 */
internal class DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    companion object {
        /**
         * 共用的 [DismissDialogListener] 实例
         */
        val DISMISS_LISTENER = DismissDialogListener()
    }
}
