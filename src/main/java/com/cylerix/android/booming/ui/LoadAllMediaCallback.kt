/*
 * Receives loaded media folders for MediaSelectorActivity: it passes them to the activity's
 * dialog, installs a folder-click handler that retitles tv_selector and switches folder, then
 * notifies the activity.
 */
package com.cylerix.android.booming.ui

import android.widget.TextView
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.medialoader.LocalMediaFolder
import com.cylerix.android.booming.medialoader.LocalMediaFolderCallback

internal class LoadAllMediaCallback(val activity: MediaSelectorActivity) : LocalMediaFolderCallback<LocalMediaFolder> {
    override fun onFolderLoaded(
        data: MutableList<LocalMediaFolder>?,
        count: Int,
        isAsc: Boolean,
    ) {
        // A finishing activity gets no updates.
        if (activity.isFinishing) return
        activity.setHasMore(true)
        val selectorDialog = activity.dialog
        // Null data throws here, before the click handler is installed; the dialog itself may be
        // null.
        selectorDialog?.setFolders(data!!, 0)
        activity.dialog?.onFolderItemClick = { index, lastTimeId, title ->
            activity.updateFolderInfo()
            val textView = activity.findViewById<TextView>(ViewIds.tv_selector)
            textView.text = title
            activity.setSelectedFolderIndex(index)
            activity.switchFolder(lastTimeId)
            activity.dialog?.dismiss()
        }
        activity.onFoldersLoaded(data!!)
    }
}
