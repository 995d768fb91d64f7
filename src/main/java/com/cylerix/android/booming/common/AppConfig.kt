/*
 * Keeps app-wide settings in a companion object: a debug flag, a log flag and a storage folder on
 * the SD card. It also shows a confirm dialog that passes ExitClickListener and
 * DismissClickListener as its two click handlers.
 */
package com.cylerix.android.booming.common

import android.app.Activity
import common.ui.dialog.helper.DialogHelper
import com.cylerix.android.booming.R
import com.blankj.utilcode.util.SDCardUtils

class AppConfig {
    companion object {

        /**
         * Starts false and can be changed only from inside AppConfig.
         */
        var isDebugMode = false
            private set

        var isLogEnabled: Boolean = false

        /**
         * Computed once, when the companion is first loaded: the SD card root plus the Booming
         * folder, with a trailing slash so file names can be appended directly.
         */
        val path = SDCardUtils.getSDCardPathByEnvironment() + "/Booming/"

        fun showAuthorizeDialog(activity: Activity, content:String) {
            val alertDialog = DialogHelper.createConfirmDialog(
                    activity,
                    content,
                    activity.getString(R.string.text_tip),
                    activity.getString(R.string.text_to_authorize),
                    activity.getString(R.string.text_cancel),
                    ExitClickListener, DismissClickListener
            )
            // A touch outside the dialog does not cancel it.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        }
    }

}
