/*
 * Returns a new MusicEditDialog on every call, acting as a no-argument factory function.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.dialog.MusicEditDialog

object MusicEditDialogFactory : () -> MusicEditDialog {
    override fun invoke(): MusicEditDialog {
        return MusicEditDialog()
    }
}
