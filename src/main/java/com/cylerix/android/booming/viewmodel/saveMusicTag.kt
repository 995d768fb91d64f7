/*
 * Replaces all stored music tags with the given list; a null list leaves the table untouched,
 * while an empty list clears it.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.MusicTag

import com.cylerix.android.booming.database.BoomingDB

suspend fun saveMusicTag(list: List<MusicTag>?) {
    list?.apply {
        BoomingDB.getInstance().musicDao().deleteAllTag()
        BoomingDB.getInstance().musicDao().insertMusicTag(list)
    }
}
