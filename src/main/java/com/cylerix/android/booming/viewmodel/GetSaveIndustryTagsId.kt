/*
 * Suspends while the main DAO of the shared database returns the saved tag ids.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun getSaveIndustryTagsId() =
        BoomingDB.instance.mainDao().getSaveTagsId()
