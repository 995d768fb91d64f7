/*
 * Reads a local resource md5 from localResDao and returns it typed as Any?.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getLocalResMd5(): Any? {
    return BoomingDB.getInstance().localResDao().getLocalResMd5NotNull("")
}
