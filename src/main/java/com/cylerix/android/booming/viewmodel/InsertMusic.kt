/*
 * Stores one MusicRes row through the music DAO of the shared database.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.MusicRes

//新增音乐
suspend fun insertMusic(music: MusicRes) {
    BoomingDB.getInstance().musicDao().insertMusic(music)
}
