/*
 * Wraps a downloaded file name and its absolute path in a DownLoadRes and stores it through the
 * font DAO.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes

suspend fun insertDownloadRes(file: String, absolutePath: String) {
    BoomingDB.instance.fontDao().insertDownloadFont(DownLoadRes(file, absolutePath))
}
