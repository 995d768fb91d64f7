/*
 * Returns the URL strings of all stored music via the DAO.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun BaseViewModel.getAllMusicsUrl(): List<String>? {
    return BoomingDB.getInstance().musicDao().getAllMusicsUrl()
}
