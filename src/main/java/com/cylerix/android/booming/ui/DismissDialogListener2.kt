/*
 * Dialog click listener that dismisses the dialog for any button; the which argument is ignored.
 */
package com.cylerix.android.booming.ui

import android.content.DialogInterface

internal object DismissDialogListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
