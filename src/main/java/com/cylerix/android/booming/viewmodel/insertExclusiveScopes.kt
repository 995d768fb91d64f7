/*
 * Stores exclusive scopes through the algorithm DAO, then passes the week to TemplateVM's overload
 * on the main dispatcher.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.ExclusiveScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TemplateVM.insertExclusiveScopes(scopes: ArrayList<ExclusiveScope>, week: Int) {
    BoomingDB.getInstance().algorithmDao().insertExclusiveScopes(scopes)

    // Runs only after the DAO insert has returned.
    withContext(Dispatchers.Main) {
        insertExclusiveScopes(week)
    }
}
