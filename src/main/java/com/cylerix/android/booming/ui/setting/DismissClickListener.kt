/*
 * Shared dialog button listener that only dismisses the dialog, exposed as one reusable
 * DISMISS_LISTENER instance.
 */
package com.cylerix.android.booming.ui.setting

import android.content.DialogInterface

internal class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        val DISMISS_LISTENER = DismissClickListener()
    }
}
