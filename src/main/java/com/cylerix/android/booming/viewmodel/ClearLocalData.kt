/*
 * Deletes all rows behind the main, template, style-id and algorithm DAOs of the shared BoomingDB
 * instance, one DAO call after another.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun BaseViewModel.clearLocalData() {
    BoomingDB.getInstance().mainDao().apply {
        deleteAllTags()
        deleteAllHomeTabs()
        deleteAllTabIdAndTemplateId()
    }

    BoomingDB.getInstance().templateDao().deleteAllTemplate()
    BoomingDB.getInstance().styleIdDao().deleteAllStyle()
    BoomingDB.getInstance().algorithmDao().apply {
        deleteAllRecommend()
        deleteAllExclusiveScope()
    }
}
