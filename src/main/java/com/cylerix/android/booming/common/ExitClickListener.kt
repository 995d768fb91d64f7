/*
 * Singleton dialog click handler that dismisses the dialog and then exits the whole app through
 * AppUtils.
 */
package com.cylerix.android.booming.common

import android.content.DialogInterface
import com.blankj.utilcode.util.AppUtils

internal object ExitClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        AppUtils.exitApp()
    }
}
