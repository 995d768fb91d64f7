/*
 * Inserts style download resources through the DAO the caller passes in, instead of getting one
 * from BoomingDB.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.DownLoadRes

import com.cylerix.android.booming.database.StyleIdDao

suspend fun saveStyleRes(dao: StyleIdDao, list: List<DownLoadRes>) {
    dao.insertStyleRes(list)
}
