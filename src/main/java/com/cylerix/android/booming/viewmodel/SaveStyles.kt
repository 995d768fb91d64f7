/*
 * Saves downloaded style resources and their style-id cross references through one style-id DAO,
 * running the two writes as async children of the caller's scope. It waits for both, then runs
 * insertObserve on the main dispatcher.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.ResAndStyleIdCrossRef

import com.cylerix.android.booming.database.DownLoadRes

import android.util.Log

import com.cylerix.android.booming.database.BoomingDB

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.saveStyles(
    vm: MainVM,
    list: List<DownLoadRes>,
    resAndStyleIdCrossRefs: ArrayList<ResAndStyleIdCrossRef>
) {
    val dao = BoomingDB.getInstance().styleIdDao()
    Log.e(vm.TAG, "insert begin")
    // Both inserts run concurrently; observers are notified on the main thread once both are done.
    val stylesInsert = async { saveStyleRes(dao, list) }
    val crossRefsInsert = async { insertResAndStyleIdCrossRefs(dao, resAndStyleIdCrossRefs) }
    // If either insert throws, await rethrows the failure and insertObserve is never reached, so
    // observers are notified only after both writes have completed.
    stylesInsert.await()
    Log.e(vm.TAG, "value1 await")
    crossRefsInsert.await()
    Log.e(vm.TAG, "value2 await")
    withContext(Dispatchers.Main) {
        insertObserve(vm)
    }
}
