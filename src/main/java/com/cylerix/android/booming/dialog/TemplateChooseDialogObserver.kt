/*
 * Status 0 shows the network-failure state. Any other value, including null, checks the template
 * resource's local path in a coroutine on the dialog's lifecycleScope, which is cancelled when
 * that lifecycle is destroyed.
 */
package com.cylerix.android.booming.dialog

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TemplateChooseDialogObserver(private val dialog: TemplateChooseDialog) : Observer<Int> {
    override fun onChanged(status: Int?) {
        if (status == 0)
            dialog.showNetFail()
        else
            dialog.lifecycleScope.launch(Dispatchers.Main) {
                val config = dialog.templateId.resource
                dialog.checkTemplateLocalPath(config)
            }
    }
}
