/*
 * Records one downloaded file for a template by saving the url with its local path, then linking
 * the template's resource key to that url.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.TemplateUrlAndResCrossRef

/**插入单个模板下载资源信息及其远程资源**/
internal suspend fun insertSingleDownloadResAndConnect(
    url: String,
    localPath: String,
    resource: String
) {
    // The download row is inserted first, and the cross-reference row then points to it by url.
    BoomingDB.getInstance().templateDao().let {
        //插入下载资源
        it.insertDownloadRes(DownLoadRes(url, localPath))
        //插入资源映射关系
        it.insertTemplateResCrossRef(
            TemplateUrlAndResCrossRef(resource, url)
        )
    }
}
