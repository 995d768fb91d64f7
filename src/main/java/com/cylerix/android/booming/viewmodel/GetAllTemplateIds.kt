/*
 * Suspends while the template DAO of the shared database returns stored template ids.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun getAllTemplateIds() =
        BoomingDB.instance.templateDao().getAllTemplateIds()
