/*
 * Supplies a new TemplateChooseDialog instance on each call, as a no-argument function object.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.dialog.TemplateChooseDialog

internal object TemplateDialogFactory : () -> TemplateChooseDialog {

    override fun invoke(): TemplateChooseDialog {
        return TemplateChooseDialog()
    }
}
