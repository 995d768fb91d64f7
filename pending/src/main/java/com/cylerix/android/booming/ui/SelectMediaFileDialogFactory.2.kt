package com.cylerix.android.booming.ui

import com.cylerix.android.booming.dialog.SelectMediaFileDialog

/**
 * Each call builds a new dialog, so no instance is shared between callers.
 */
internal object SelectMediaFileDialogFactory : () -> SelectMediaFileDialog {
    override fun invoke(): SelectMediaFileDialog = SelectMediaFileDialog()
}
