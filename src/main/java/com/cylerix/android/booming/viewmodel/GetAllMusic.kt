/*
 * Returns every stored MusicRes from the music DAO; the result type allows null.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.MusicRes

import com.cylerix.android.booming.database.BoomingDB

suspend fun BaseViewModel.getAllMusic(): List<MusicRes>? {
    return BoomingDB.getInstance().musicDao().getAllMusics()
}
