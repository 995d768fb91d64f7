/*
 * Builds and shows a confirm/cancel dialog that offers to restore an unusually saved project.
 * Confirm applies the project's stored template JSON and opens VideoEditActivity with the project
 * id. Cancel clears isFirstCreated and writes the project back on a coroutine scope.
 */
package com.cylerix.android.booming.ui

import android.content.DialogInterface
import com.cylerix.android.booming.R
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.Project
import com.cylerix.android.booming.ui.edit.VideoEditActivity
import com.cylerix.android.booming.utils.applyVdTemplate
import common.ui.dialog.helper.DialogHelper
import kotlinx.coroutines.launch

internal fun MainActivity.showRecoveryDialog(
    project: Project
) = DialogHelper.create(
    this,
    getString(R.string.text_save_unusual_restore),
    null,
    R.string.text_confirm,
    R.string.text_cancel,
    DialogInterface.OnClickListener { dlg, _ ->
        applyVdTemplate(project.vdTemplateJson)
        VideoEditActivity.start(this, project.id)
        dlg.dismiss()
    },
    DialogInterface.OnClickListener { dlg, _ ->
        CoroutineScopes.scope.launch {
            project.isFirstCreated = false
            BoomingDB.getInstance().projectDao().apply {
                updateProject(project)
            }
        }
        // Dismisses at once, without waiting for the database write launched above to finish.
        dlg.dismiss()
    }
).show()
