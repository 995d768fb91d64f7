/*
 * Dialog button listener that dismisses the dialog whichever button was clicked.
 */
package com.cylerix.android.booming.ui

import android.content.DialogInterface

internal object DismissDialogButtonListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
