/*
 * Records where a downloaded style lives locally by writing a DownloadStyle row that pairs the
 * resource with its absolute path.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownloadStyle

/**
 * 更新一个样式的路径
 */
private fun updateStylePath(
    resource: String, absolutePath: String
) {
    BoomingDB.getInstance().styleIdDao()
        .insertDownloadStyle(DownloadStyle(resource, absolutePath))
}
