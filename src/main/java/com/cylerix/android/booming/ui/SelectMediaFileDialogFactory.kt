/*
 * Supplies a new SelectMediaFileDialog on each call, usable wherever a no-argument dialog factory
 * function is expected.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.dialog.SelectMediaFileDialog

internal object SelectMediaFileDialogFactory : () -> SelectMediaFileDialog {
    override fun invoke(): SelectMediaFileDialog {
        return SelectMediaFileDialog()
    }
}
