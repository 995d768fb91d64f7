/*
 * Shared singleton dialog click handler that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.cylerix.android.booming.common

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
