/*
 * Dialog button listener that only closes the clicked dialog, skipping a null dialog.
 */
package com.cylerix.android.booming.ui.edit

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
