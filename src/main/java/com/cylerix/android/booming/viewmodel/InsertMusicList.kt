/*
 * Stores a whole list of MusicRes rows in one DAO call, without clearing existing rows first.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.MusicRes

//新增音乐
suspend fun insertMusicList(list: List<MusicRes>) {
    BoomingDB.getInstance().musicDao().insertMusicList(list)
}
