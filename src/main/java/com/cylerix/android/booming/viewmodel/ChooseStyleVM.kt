/*
 * Exposes the app's Room-style database (BoomingDB) to the style-picking screen, covering styles,
 * downloaded styles, downloadable resources and the links between them. Reads are suspend
 * functions that switch to Dispatchers.IO and hand the DAO result straight back. Most writes
 * instead launch on the shared CoroutineScopes.scope and return before the row is written, so a
 * read made right after them may not see the new data. A style and a resource are linked by a
 * ResAndStyleIdCrossRef holding the style's file string and the resource URL.
 */
package com.cylerix.android.booming.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.DownloadStyle
import com.cylerix.android.booming.database.ResAndStyleIdCrossRef
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.util.CoroutineScopes

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChooseStyleVM : ViewModel() {
    val TAG = "ChooseStyleVM"

    suspend fun getAllStyleId(): List<StyleId>? =
        withContext(Dispatchers.IO) {
            val allStyleIdAlive = BoomingDB.getInstance().styleIdDao().getAllStyleIdAlive()
            allStyleIdAlive
        }

    suspend fun getLocalResMd5(): List<String>? =
        withContext(Dispatchers.IO) {
            val localResMd5NotNull = BoomingDB.getInstance().localResDao().getLocalResMd5NotNull("")
            localResMd5NotNull
        }

    suspend fun getLocalResPath(md5: String): String? =
        withContext(Dispatchers.IO) {
            val localResPathByMd5 = BoomingDB.getInstance().localResDao().getLocalResPathByMd5(md5)
            localResPathByMd5
        }

    suspend fun getStyleLocalPath(file: String): String? =
        withContext(Dispatchers.IO) {
            val localPath = BoomingDB.getInstance().styleIdDao().getStyleLocalPath(file)
            localPath
        }

    /**
     * Runs in the background; callers get no signal when the downloaded style's local path has
     * been stored.
     */
    fun insertDownloadStyle(file: String, absolutePath: String) {
        CoroutineScopes.scope.launch {
            val downloadStyle = DownloadStyle(file, absolutePath)
            BoomingDB.getInstance().styleIdDao().insertDownloadStyle(downloadStyle)
        }
    }

    suspend fun getDownLoadResUrl(): List<String>? =
        withContext(Dispatchers.IO) {
            val allDownloadRes = BoomingDB.getInstance().templateDao().getAllDownloadRes()
            allDownloadRes
        }

    /**
     * Only the first matching row's resList is returned, and a null or empty query result gives
     * null rather than an empty list.
     */
    suspend fun getAllStyleRes(styleJsonString: String): List<DownLoadRes>? =
        withContext(Dispatchers.IO) {
            val styleIdWithUrl = BoomingDB.getInstance().styleIdDao().getStyleIdWithUrl(styleJsonString)
            if (!styleIdWithUrl.isNullOrEmpty()) {
                styleIdWithUrl[0].resList
            } else null
        }

    /**
     * Unlike the other reads this returns a non-null list, so callers need no null check.
     */
    suspend fun getAllStyleIds(): List<Int> =
        withContext(Dispatchers.IO) {
            val allStyleIds = BoomingDB.getInstance().styleIdDao().getAllStyleIds()
            allStyleIds
        }

    /**
     * Stores the resource rows first and then one link per resource's gcsUrl in the same
     * coroutine; for file "a" and three resources that is three links (a, url1), (a, url2), (a,
     * url3).
     */
    fun saveStyleAndRes(file: String, list: List<DownLoadRes>) {
        CoroutineScopes.scope.launch {
            val resUrl = list.map { it.gcsUrl }
            val crossRefs = mutableListOf<ResAndStyleIdCrossRef>()
            for (url in resUrl) {
                val resAndStyleIdCrossRef = ResAndStyleIdCrossRef(file, url)
                crossRefs.add(resAndStyleIdCrossRef)
            }
            Log.e(TAG, "crossRefs ${crossRefs.size}")

            val styleIdDao = BoomingDB.getInstance().styleIdDao()
            Log.e(TAG, "insert begin")
            styleIdDao.insertStyleRes(list)
            styleIdDao.insertResAndStyleIdCrossRef(crossRefs)
        }
    }

    // Launches the insert and returns without waiting for it
    suspend fun insertStyleId(styleId: StyleId) {
        CoroutineScopes.scope.launch {
            BoomingDB.getInstance().styleIdDao().insertStyleId(styleId)
        }
    }

    /**
     * Both inserts run in order inside withContext, so the caller resumes only after the resource
     * row and its link to the given resource string are written.
     */
    suspend fun insertSingleDownloadResAndConnect(resource: String, url: String, localPath: String) {
        withContext(Dispatchers.IO) {
            val downLoadRes = DownLoadRes(url, localPath)
            BoomingDB.getInstance().templateDao().insertDownloadRes(downLoadRes)
            BoomingDB.getInstance().styleIdDao().insertResAndStyleIdCrossRef(ResAndStyleIdCrossRef(resource, url))
        }
    }

    /**
     * Links an existing style file and URL in the background without inserting the resource
     * itself.
     */
    fun connectStyleAndRes(file: String, url: String) {
        CoroutineScopes.scope.launch {
            val resAndStyleIdCrossRef = ResAndStyleIdCrossRef(file, url)
            BoomingDB.getInstance().styleIdDao().insertResAndStyleIdCrossRef(resAndStyleIdCrossRef)
        }
    }

    /**
     * A null or empty list launches nothing; otherwise the batch insert runs in the background and
     * this returns at once.
     */
    suspend fun insertStyleList(list: List<StyleId>?) {
        if (list != null && list.isNotEmpty()) {
            CoroutineScopes.scope.launch {
                BoomingDB.getInstance().styleIdDao().insertStyleId(list)
            }
        }
    }
}
