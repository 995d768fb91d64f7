/*
 * Stores the result of a finished font download in the database.
 */
package com.cylerix.android.booming.widget

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.database.UpdateFontPath
import com.liulishuo.okdownload.DownloadTask

internal suspend inline fun saveDownloadedFont(data: FontData, menu:BottomMenu, task: DownloadTask) {
    // Adds a DownLoadRes linking data.file to the downloaded file's absolute path, then points the
    // font row for data.id at that path; a null task.file throws NullPointerException.
    BoomingDB.getInstance().filterDao().insertDownloadFilter(DownLoadRes(data.file, task.file!!.absolutePath))
    BoomingDB.getInstance().fontDao().updateFontPath(UpdateFontPath(data.id, task.file!!.absolutePath))
}
