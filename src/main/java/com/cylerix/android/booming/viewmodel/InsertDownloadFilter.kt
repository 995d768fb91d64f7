/*
 * Stores a downloaded file name and its absolute path as a DownLoadRes row through the filter DAO.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes

suspend fun insertDownloadFilter(file: String, absolutePath: String) {
    BoomingDB.instance.filterDao().insertDownloadFilter(DownLoadRes(file, absolutePath))
}
