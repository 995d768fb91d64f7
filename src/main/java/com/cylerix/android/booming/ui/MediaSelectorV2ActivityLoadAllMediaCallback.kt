/*
 * Passes the loaded media folders to the selector activity's folder dialog and wires the dialog's
 * item clicks so they switch the shown folder. It then lets the activity show the loaded folders.
 */
package com.cylerix.android.booming.ui

import android.widget.TextView
import com.cylerix.android.booming.R
import com.cylerix.android.booming.medialoader.LocalMediaFolder
import com.cylerix.android.booming.medialoader.LocalMediaFolderCallback

internal class MediaSelectorV2ActivityLoadAllMediaCallback(private val activity: MediaSelectorV2Activity) :
    LocalMediaFolderCallback<LocalMediaFolder> {
    override fun onFolderLoaded(data: List<LocalMediaFolder>, page: Int, isLast: Boolean) {
        // A finishing activity gets no updates.
        if (activity.isFinishing) {
            return
        }
        activity.setHasMore(true)
        activity.dialog?.setFolders(data, 0)
        // Each click refreshes the folder info, shows the folder name and stores its position
        // before switchFolder, then closes the dialog.
        activity.dialog?.onFolderItemClick = { position, folderId, folderName ->
            activity.updateFolderInfo()
            activity.findViewById<TextView>(R.id.tv_selector).text = folderName
            activity.setSelectedFolderIndex(position)
            activity.switchFolder(folderId)
            activity.dialog?.dismiss()
        }
        // The first folder's first page is shown next; page and isLast are not used.
        activity.onFoldersLoaded(data)
    }
}
