/*
 * Suspends while the template DAO of the shared database reads all stored templates.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun getAllTemplateId() =
        BoomingDB.instance.templateDao().getAllTemplate()
