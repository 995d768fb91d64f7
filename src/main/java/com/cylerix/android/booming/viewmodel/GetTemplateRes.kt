/*
 * Looks up a template by its resource key and returns the resource list of the first matching row.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes

/**获得模板素材信息**/
internal suspend fun getTemplateRes(resource: String): List<DownLoadRes>? {
    return BoomingDB.getInstance().templateDao().getTemplateRes(resource).let {
        // Only the first row is used; when no row matches, the result is null rather than an empty
        // list.
        if (it.isNotEmpty()) {
            it[0].resList
        } else {
            null
        }
    }
}
