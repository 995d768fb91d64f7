/*
 * Handles a dialog click that leaves the editor: it logs events, clears the project's
 * first-created flag, dismisses the dialog and finishes the activity.
 */
package com.cylerix.android.booming.ui.edit

import android.content.DialogInterface
import com.cylerix.android.booming.util.CoroutineScopes
import kotlinx.coroutines.launch

class BackHomeClickListener(private val activity: VideoEditActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        activity.reportSaveDialogEvent("VidEdit_Save_Dialog_Save_Show")
        // Launched without waiting, so finishing the activity never blocks on this report.
        CoroutineScopes.scope.launch {
            activity.reportTemplateEvent(2)
        }
        activity.project?.isFirstCreated = false
        di.dismiss()
        activity.finish()
    }
}
