/*
 * Reads and writes the BoomingDB tables behind the template choosing screen: styles, templates,
 * downloaded resources and weekly scene tag counts. Reads are suspend functions that switch to
 * Dispatchers.IO and return the DAO result, so callers wait for them. Most writes are launched on
 * CoroutineScopes.scope or viewModelScope and return at once, so a read issued right after one may
 * not yet see it. Templates are tied to downloaded files through TemplateUrlAndResCrossRef rows,
 * each pairing a template resource with a resource url, and a style row is rewritten only when its
 * update_time changes.
 */
package com.cylerix.android.booming.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.SceneTagCount
import com.cylerix.android.booming.database.DownloadStyle
import com.cylerix.android.booming.database.DownloadTemplate
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.database.TemplateUrlAndResCrossRef
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.utils.TimeUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cylerix.android.booming.viewmodel.loadStyleList as loadStyleListFromServer

/**
 * 用于模版选择页面。
 */
class TemplateChooseVM : ViewModel() {
    val TAG: String = "TemplateChooseVM"
    val styleLD = MutableLiveData<Int>()

    /**
     * 保存模板ID和下载资源关联关系。
     */
    fun connectTemplateAndRes(resource: String, url: String) {
        // Fire-and-forget: the row is written on CoroutineScopes.scope rather than viewModelScope,
        // so the caller cannot wait for it.
        CoroutineScopes.scope.launch {
            BoomingDB.getInstance().templateDao()
                .insertTemplateResCrossRef(TemplateUrlAndResCrossRef(resource, url))
        }
    }

    suspend fun getLocalResPath(md5: String): String? {
        // The query runs off the caller's thread, and the DAO result is passed back unchanged,
        // null included.
        return withContext(Dispatchers.IO) { BoomingDB.getInstance().localResDao().getLocalResPathByMd5(md5) }
    }

    suspend fun getStyleCount(): Int? {
        return withContext(Dispatchers.IO) { BoomingDB.getInstance().styleIdDao().getStyleCount() }
    }

    /**
     * 更新主题的本地路径。
     */
    fun updateStylePath(resource: String, absolutePath: String) {
        CoroutineScopes.scope.launch {
            // Records the downloaded style file's local path against its url.
            BoomingDB.getInstance().styleIdDao().insertDownloadStyle(DownloadStyle(resource, absolutePath))
        }
    }
    /**
     * 更新模板的本地路径。
     */
    fun updateTemplatePath(resource: String, absolutePath: String) {
        CoroutineScopes.scope.launch {
            // Records the downloaded template file's local path against its url.
            BoomingDB.getInstance().templateDao().insertDownloadTemplate(DownloadTemplate(resource, absolutePath))
        }
    }

    suspend fun getAllStyleIds(): List<Int> {
        return withContext(Dispatchers.IO) { BoomingDB.getInstance().styleIdDao().getAllStyleIds() }
    }


    suspend fun getLocalResMd5(): List<String>? {
        return withContext(Dispatchers.IO) { BoomingDB.getInstance().localResDao().getLocalResMd5NotNull("") }
    }


    /**
     * 计算某一个模版的标签使用集合。
     */
    fun countSceneTag(templateId: TemplateId) {
        // For each tag id of the template, this bumps that tag's counter for the current week of
        // the year and starts a fresh counter for a new week. For example, if tag 7 has rows for
        // weeks 10 and 12 and the current week is 12, the week-12 row goes from count 3 to 4.
        viewModelScope.launch(Dispatchers.IO) {
            val exclusive = MmkvUtils.getInstance().getInt("exclusive_scope_last_week", 0)
            val weekOfYear = TimeUtils.getWeekOfYear()
            templateId.scene_tag_id_list.forEach { id ->
                BoomingDB.getInstance().algorithmDao().getSceneTagCountById(id)?.let {list->
                    ArrayList<SceneTagCount>()
                        .apply {
                            // Rows from earlier weeks are kept as they are and are only filtered
                            // out here.
                            list.forEach {
                                if (it.weekOfYear == weekOfYear) {
                                    add(it)
                                }
                            }
                        }
                        .run {
                            // There is no row for this week yet, so the tag's counter starts at 1.
                            if (this.isEmpty()) {
                                BoomingDB.getInstance().algorithmDao()
                                    .insertSceneTagCount(
                                        SceneTagCount(id,
                                            1,
                                            weekOfYear)
                                    )
                            } else {
                                // Only the first row for this week is incremented and saved. Any
                                // further rows for the same week stay unchanged.
                                this.first()
                                    .let {
                                        it.count++
                                        BoomingDB.getInstance().algorithmDao().updateSceneTagCount(it)
                                    }
                            }
                        }
                } ?: BoomingDB.getInstance().algorithmDao()
                    .insertSceneTagCount(SceneTagCount(id,
                        1,
                        weekOfYear))
            }
        }
    }

    /**
     * 保存模版对应的下载资源。
     */
    fun saveTemplateAndRes(
        resource: String, list: List<DownLoadRes>
    ) {
        CoroutineScopes.scope.launch {
            // Each resource yields one link row, keyed by its gcsUrl. An empty list leads to two
            // empty inserts.
            val crossRefs = list.mapTo(ArrayList()) {
                TemplateUrlAndResCrossRef(resource, it.gcsUrl)
            }
            Log.e(TAG, "crossRefs ${crossRefs.size}")
            val templateDao = BoomingDB.getInstance().templateDao()
            Log.e(TAG, "insert begin")
            // Resources are inserted before their links, and both run in sequence inside the same
            // coroutine.
            templateDao.insertDownloadRes(list)
            templateDao.insertTemplateResCrossRef(crossRefs)
        }
    }

    suspend fun getTemplateLocalPath(netUrl: String): String? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().templateDao().getTemplateLocalPath(netUrl)
        }
    }


    suspend fun getTemplateRes(resource: String): List<DownLoadRes>? {
        return withContext(Dispatchers.IO) {
            // The package-level function is fully qualified. Written unqualified, the name would
            // resolve to this member and call itself.
            com.cylerix.android.booming.viewmodel.getTemplateRes(resource)
        }
    }

    suspend fun insertSingleDownloadResAndConnect(resource: String, url: String, localPath: String) {
        withContext(Dispatchers.IO) {
            val templateDao = BoomingDB.getInstance().templateDao()
            // A non-null result means the url is already recorded. In that case only the link is
            // added, and the stored local path is left as it is.
            val downloadedRes: String? = templateDao.getDownloadRes(url)
            if (null != downloadedRes) {
                templateDao.insertTemplateResCrossRef(TemplateUrlAndResCrossRef(resource, url))
            } else {
                // The url is new, so its local path is stored first and the link is added after
                // it.
                templateDao.insertDownloadRes(DownLoadRes(url, localPath))
                templateDao.insertTemplateResCrossRef(TemplateUrlAndResCrossRef(resource, url))
            }
        }
    }

    /**
     * Loads the style list from the server from nextPos on (TemplateChooseVMLoadStyleList.kt);
     * styleLD tells the outcome.
     */
    fun loadStyleList(nextPos: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The function is imported under an alias because an unqualified call here would
            // resolve to this member instead.
            loadStyleListFromServer(nextPos)
        }
    }

    suspend fun insertStyleList(list: List<StyleId>?) {
        if (!list.isNullOrEmpty()) {
            // launch returns at once, so this suspend function does not wait for the check or the
            // insert.
            CoroutineScopes.scope.launch {
                // Only the first element's id and update_time decide whether the whole list is
                // written.
                val find = BoomingDB.getInstance().styleIdDao().getStyleById(list[0].id)
                if (find == null || find.update_time != list[0].update_time) {
                    BoomingDB.getInstance().styleIdDao().insertStyleId(list)
                }
            }
        }
    }

    /**
     * Inserts when no row has this id, or when the stored one has another update_time (as
     * insertStyleList), so a style the server updated is refreshed.
     */
    suspend fun insertStyleId(styleId: StyleId) {
        // The check and the insert run in a launched coroutine, so this function returns before
        // either of them finishes.
        CoroutineScopes.scope.launch {
            val find = BoomingDB.getInstance().styleIdDao().getStyleById(styleId.id)
            if (find == null || find.update_time != styleId.update_time) {
                BoomingDB.getInstance().styleIdDao().insertStyleId(styleId)
            }
        }
    }

    suspend fun getAllStyleId(): List<StyleId>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().styleIdDao().getAllStyleId()
        }
    }

    suspend fun getStyle(id: Int): StyleId? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().styleIdDao().getStyleById(id)
        }
    }

    suspend fun getStyleLocalPath(styleId: Int): String? {
        return withContext(Dispatchers.IO) {
            // style id -> the style's file url -> the local path recorded for that url
            BoomingDB.getInstance().styleIdDao().let { it.getStyleLocalPath(it.getStyleById(styleId)?.file) }
        }
    }

    suspend fun getDownLoadResUrl(): List<String>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().templateDao().getAllDownloadRes()
        }
    }

    suspend fun getDownloadResByGcsUrl(url: String): String? {
        return withContext(Dispatchers.IO) {
            // Returns null when this url has no download record. insertSingleDownloadResAndConnect
            // relies on the same lookup.
            BoomingDB.getInstance().templateDao().getDownloadRes(url)
        }
    }
}
