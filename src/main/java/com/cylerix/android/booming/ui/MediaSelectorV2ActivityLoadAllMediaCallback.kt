package com.cylerix.android.booming.ui

import android.widget.TextView
import com.cylerix.android.booming.R
import com.cylerix.android.booming.medialoader.LocalMediaFolder
import com.cylerix.android.booming.medialoader.LocalMediaFolderCallback

internal class MediaSelectorV2ActivityLoadAllMediaCallback(private val activity: MediaSelectorV2Activity) :
    LocalMediaFolderCallback<LocalMediaFolder> {
    override fun onLoadComplete(data: List<LocalMediaFolder>, page: Int, isLast: Boolean) {
        // Results arriving after the activity starts finishing are dropped.
        if (activity.isFinishing) {
            return
        }
        activity.loading = true
        activity.mediaFileDialog.setFolders(data, 0)
        // On a folder tap, the old selection is reset before the new folder is selected and
        // remembered, then the dialog closes.
        activity.mediaFileDialog?.setOnFolderItemClick { position, folderId, folderName ->
            activity.resetFolderSelection()
            activity.findViewById<TextView>(R.id.tv_selector).text = folderName
            activity.selectFolder(position)
            activity.selectedFolderId = folderId
            activity.mediaFileDialog?.dismissDialog()
        }
        // Each load replaces chosenList; page and isLast are not used.
        activity.chosenList = data
    }
}
