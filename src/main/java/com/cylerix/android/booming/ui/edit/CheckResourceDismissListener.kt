/*
 * Dialog button listener whose click dismisses the dialog it belongs to, and ignores a null
 * dialog.
 */
package com.cylerix.android.booming.ui.edit

import android.content.DialogInterface

internal object CheckResourceDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
