/*
 * Wraps a filter id and its local path in an UpdateFilterPath and passes it to the filter DAO's
 * path update.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.UpdateFilterPath

suspend fun updateFilterLocalPath(id: Int, localPath: String) {
    val path = UpdateFilterPath(id, localPath)
    BoomingDB.getInstance().filterDao().updateFilterPath(path)
}
