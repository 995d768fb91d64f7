/*
 * Inserts the given music resources through the music DAO; a null list is skipped and no earlier
 * rows are deleted.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.MusicRes

import com.cylerix.android.booming.database.BoomingDB

suspend fun saveInitMusicList(list: List<MusicRes>?) {
    list?.apply {
        with(BoomingDB.getInstance().musicDao()) {
            insertMusicList(list)
        }
    }
}
