/*
 * Records a copied file in the local database as a LocalRes. The entry is built from the file name
 * without its extension, the result of getFileExtensionUpper, and the full path.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.LocalRes
import com.cylerix.android.booming.utils.FileUtils

suspend fun saveLocalResult(localPath: String?) {
    // A null path is skipped, so nothing is inserted and no error is raised.
    localPath?.let {
        BoomingDB.getInstance().localResDao()
            .insertLocalRes(LocalRes(
                FileUtils.getFileNameWithoutExtension(localPath),
                FileUtils.getFileExtensionUpper(localPath),
                localPath))
    }
}
