package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun insertTags(list: List<TagBean>) {
    val dao = BoomingDB.getInstance().mainDao()
    // Tags are deleted before inserting, so only this list remains afterwards.
    dao.deleteAllTags()
    dao.insertTags(list)
}
