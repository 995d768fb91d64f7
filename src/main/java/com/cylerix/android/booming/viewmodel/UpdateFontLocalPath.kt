/*
 * Wraps a font id and its local path in an UpdateFontPath and passes it to the font DAO's path
 * update.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.UpdateFontPath

suspend fun updateFontLocalPath(id: Int, localPath: String) {
    val path = UpdateFontPath(id, localPath)
    BoomingDB.getInstance().fontDao().updateFontPath(path)
}
