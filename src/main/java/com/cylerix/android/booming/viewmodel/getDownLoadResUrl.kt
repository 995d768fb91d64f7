/*
 * Suspend call returning download resources from the template dao's getAllDownloadRes.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getDownLoadResUrl() = BoomingDB.getInstance().templateDao().getAllDownloadRes()
