/*
 * Returns the integer ids of all stored music from the DAO.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun BaseViewModel.getAllMusicsId(): List<Int>? {
    return BoomingDB.getInstance().musicDao().getAllMusicsId()
}
