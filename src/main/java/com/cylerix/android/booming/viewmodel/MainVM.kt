/*
 * Wraps reads and writes of the Room database behind one ViewModel. Writer methods start a
 * coroutine in CoroutineScopes.appScope() and return at once. Reader methods suspend on
 * Dispatchers.IO and hand back the DAO result. Several writers pass their lists to package-level
 * functions of the same name, some of which post TypeEvent values, per the comments below. The
 * styleUrl field is shared state: saveStyles sets it and getAllStyles reads it, so getAllStyles
 * queries with an empty string until saveStyles has run.
 */
package com.cylerix.android.booming.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction

import com.cylerix.android.booming.api.model.TicketReq
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.DownloadStyle
import com.cylerix.android.booming.database.FilterData
import com.cylerix.android.booming.database.FilterType
import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.database.FontType
import com.cylerix.android.booming.database.HomeTab
import com.cylerix.android.booming.database.MusicRes
import com.cylerix.android.booming.database.MusicTag
import com.cylerix.android.booming.database.ResAndStyleIdCrossRef
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.database.TabIdAndTemplateId
import com.cylerix.android.booming.database.TagData
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.database.UpdateFilterPath
import com.cylerix.android.booming.database.UpdateFontPath
import com.cylerix.android.booming.util.CoroutineScopes

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cylerix.android.booming.viewmodel.clearLocalData as clearLocalTables

class MainVM : BaseViewModel() {
    val insertLD = MutableLiveData<Int>()
    val TAG = "MainVM"

    /**
     * Records filePath in styleUrl, then builds one cross-ref per resource that pairs that path
     * with the resource's gcsUrl. For filePath "s" and resources with gcsUrl g1 and g2, this
     * yields ("s", g1) and ("s", g2). Though it is suspend, it does not wait for the database
     * writes, which run later in the launched coroutine.
     */
    suspend fun saveStyles(filePath: String, list: List<DownLoadRes>) {
        styleUrl = filePath
        val resAndStyleIdCrossRefs = mutableListOf<ResAndStyleIdCrossRef>()
        list.forEach {
            resAndStyleIdCrossRefs.add(ResAndStyleIdCrossRef(styleUrl,it.gcsUrl))
        }
        Log.e(TAG, "resAndStyleIdCrossRefs ${resAndStyleIdCrossRefs.size}")

        CoroutineScopes.appScope().launch {
            // Both inserts share one coroutine, so the resource rows are written before the links
            // that name them.
            BoomingDB.getInstance().styleIdDao().insertStyleRes(list)
            BoomingDB.getInstance().styleIdDao().insertResAndStyleIdCrossRef(resAndStyleIdCrossRefs)
        }
    }

    /**
     * Stores a DownLoadRes of file and absolutePath, in that order, through the font DAO.
     * insertDownloadFilter does the same through the filter DAO.
     */
    fun insertDownloadRes(file: String, absolutePath: String) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().fontDao().insertDownloadFont(DownLoadRes(file, absolutePath))
        }
    }

    /**
     * Set by saveStyles and read by getAllStyles. It stays empty until saveStyles runs.
     */
    var styleUrl = ""
    /**
     * Loads each style stored under styleUrl with its linked resources and only writes their URLs
     * to the log. Nothing is returned or posted.
     */
    fun getAllStyles() {
        CoroutineScopes.appScope().launch {
            val styles = BoomingDB.getInstance().styleIdDao().getStyleIdWithUrl(styleUrl)
            Log.e(TAG, "getAllStyles : ${styles.size}")
            styles.forEach {
                Log.e(TAG, "styleUri : ${it.downloadStyle.url}")
                it.resList.forEach {
                    Log.e(TAG, "resUri : ${it.gcsUrl}")
                }
            }

        }
    }

    /**
     * Links one style to one resource through the single-item form of insertResAndStyleIdCrossRef.
     * saveStyles uses the list form.
     */
    fun connectStyleIdAndRes(styleUrl: String, resUrl: String) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().styleIdDao().insertResAndStyleIdCrossRef(
                ResAndStyleIdCrossRef(
                    styleUrl,
                    resUrl
                )
            )
        }
    }

    fun insertHomeTabs(list: List<HomeTab>?) {
        // A null or empty list returns before any coroutine starts, so the stored tabs are left as
        // they are and no event is posted.
        if (list.isNullOrEmpty()) return
        CoroutineScopes.appScope().launch {
            // Stores the tabs and posts TypeEvent(2) (InsertHomeTabs.kt).
            com.cylerix.android.booming.viewmodel.insertHomeTabs(list)
        }
    }



    fun insertDownloadStyle(url: String, local: String) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().styleIdDao().insertDownloadStyle(DownloadStyle(url, local))
        }
    }

    /**
     * Like the other suspend writers here, it returns as soon as the coroutine is launched, so a
     * caller that reads straight after may not yet see the row.
     */
    suspend fun insertStyleId(styleId: StyleId) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().styleIdDao().insertStyleId(styleId)
        }
    }

    suspend fun insertStyleList(list: List<StyleId>?) {
        if (list.isNullOrEmpty()) return
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().styleIdDao().insertStyleId(list)
        }
    }

    fun insertTemplateId(templateId: TemplateId) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().templateDao().insertTemplateId(templateId)
        }
    }

    suspend fun saveAllTemplates(list: List<TemplateId>) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().templateDao().insertTemplateId(list)
        }
    }

    fun insertTags(list: List<TagData>?) {
        if (list.isNullOrEmpty()) return
        CoroutineScopes.appScope().launch {
            // Stores the tags and posts TypeEvent(1) (insertTags.kt).
            com.cylerix.android.booming.viewmodel.insertTags(list)
        }
    }

    /**
     * Unlike insertHomeTabs and insertTags, a null or empty list is not filtered here: it clears
     * the stored links.
     */
    fun insertTabIdAndTemplateId(templateIds: List<TabIdAndTemplateId>?) {
        CoroutineScopes.appScope().launch {
            // One transaction, as insertHomeTabs: a reader never sees the links cleared.
            BoomingDB.getInstance().withTransaction {
                BoomingDB.getInstance().mainDao().deleteAllTabIdAndTemplateId()
                BoomingDB.getInstance().mainDao().insertTabIdAndTemplateIds(templateIds.orEmpty())
            }
            // Posts TypeEvent(3) (InsertTabIdAndTemplateId.kt).
            withContext(Dispatchers.Main) {
                // With no argument, this calls the package-level insertTabIdAndTemplateId, not
                // this method, which needs a list. It runs on the main thread only after the
                // transaction has finished.
                insertTabIdAndTemplateId()
            }
        }
    }

    /**
     * Readers switch to Dispatchers.IO and suspend until the DAO returns, so unlike the writers
     * their callers get the finished result.
     */
    suspend fun getAllTemplateId(): List<TemplateId> {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().templateDao().getAllTemplate()
        }
    }

    /**
     * Null or empty lists are passed on as they are. Unlike insertHomeTabs, there is no early
     * return, and the package-level saveInitMusicList decides what they mean.
     */
    fun saveInitMusicList(list: List<MusicRes>?) {
        CoroutineScopes.appScope().launch {
            com.cylerix.android.booming.viewmodel.saveInitMusicList(list)
        }
    }

    suspend fun getAllMusic() : List<MusicRes>{
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().musicDao().getAllMusics()
        }
    }

    fun insertDownloadFilter(file: String, absolutePath: String) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().filterDao().insertDownloadFilter(DownLoadRes(file, absolutePath))
        }
    }

    /**
     * Builds an UpdateFontPath from the row id and the new local path for the DAO's
     * updateFontPath. updateFilterLocalPath does the same for filters.
     */
    fun updateFontLocalPath(id: Int, localPath: String) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().fontDao().updateFontPath(UpdateFontPath(id, localPath))
        }
    }

    fun updateFilterLocalPath(id: Int, localPath: String) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().filterDao().updateFilterPath(UpdateFilterPath(id, localPath))
        }
    }

    /**
     * Returns the DAO's nullable String unchanged, so callers must handle null. checkDownloadRes
     * does the same through the font DAO.
     */
    suspend fun checkDownloadFilter(url: String): String? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().filterDao().checkDownloadFilter(url)
        }
    }

    suspend fun checkDownloadRes(url:String): String? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().fontDao().checkDownloadFont(url)
        }
    }

    suspend fun getLocalStylePath(url:String): String? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().styleIdDao().getStyleLocalPath(url)
        }
    }

    fun insertFontTypesAndFonts(types: List<FontType>?, fonts: List<FontData>?) {
        CoroutineScopes.appScope().launch {
            // Both lists, null or not, go to the package-level function, qualified so the call
            // does not resolve back to this member.
            com.cylerix.android.booming.viewmodel.insertFontTypesAndFonts(types, fonts)
        }
    }
    fun insertFilterTypesAndFonts(types: List<FilterType>?, fonts: List<FilterData>?) {
        CoroutineScopes.appScope().launch {
            com.cylerix.android.booming.viewmodel.insertFilterTypesAndFonts(types, fonts)
        }
    }

    /**
     * Returns only the ids, whereas getAllStyleId returns full StyleId rows.
     */
    suspend fun getAllStyleIds() : List<Int>?{
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().styleIdDao().getAllStyleIds()
        }
    }

    fun saveMusicTag(list: List<MusicTag>?) {
        CoroutineScopes.appScope().launch {
            // Qualified for the same reason as insertHomeTabs, and null is passed through
            // unfiltered.
            com.cylerix.android.booming.viewmodel.saveMusicTag(list)
        }
    }

    suspend fun insertMusic(musicRes: MusicRes) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().musicDao().insertMusic(musicRes)
        }
    }

    suspend fun insertMusicList(list: List<MusicRes>) {
        CoroutineScopes.appScope().launch {
            BoomingDB.getInstance().musicDao().insertMusicList(list)
        }
    }

    fun clearLocalData() {
        CoroutineScopes.appScope().launch {
            // clearLocalTables is the import alias of the package-level clearLocalData. The alias
            // keeps this call from resolving to this method itself.
            clearLocalTables()
        }
    }

    fun checkTicketUse() {
        // Runs in viewModelScope on Dispatchers.IO, so unlike the database writers it is cancelled
        // when this ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            var failCount = 0
            // Nothing from the response is kept, and failures are ignored.
            requestApi {
                checkTicket(TicketReq(1, failCount))
            }
        }
    }

    suspend fun getSaveIndustryTagsId(): List<Int> {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().mainDao().getSaveTagsId()
        }
    }

    suspend fun getAllMusicsId(): List<Int> {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().musicDao().getAllMusicsId()
        }
    }

    suspend fun getAllMusicsUrl(): List<String> {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().musicDao().getAllMusicsUrl()
        }
    }

    suspend fun getDownloadRes(): List<String>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().styleIdDao().getDownloadResList()
        }
    }

    /**
     * Returns only the ids, whereas getAllTemplateId returns full TemplateId rows.
     */
    suspend fun getAllTemplateIds(): List<Int> {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().templateDao().getAllTemplateIds()
        }
    }

    suspend fun getAllStyleId(): List<StyleId>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().styleIdDao().getAllStyleId()
        }
    }
}
