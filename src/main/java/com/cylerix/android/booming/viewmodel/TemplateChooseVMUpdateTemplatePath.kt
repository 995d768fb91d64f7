/*
 * Records where a downloaded template lives locally by writing a DownloadTemplate row that pairs
 * the resource with its absolute path.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownloadTemplate

private suspend inline fun updateTemplatePath(
    resource: String, absolutePath: String
) {
    BoomingDB.getInstance().templateDao()
        .insertDownloadTemplate(DownloadTemplate(resource, absolutePath))
}
