/*
 * Backs the share screen with three jobs. It fills the local BoomingDB tables for filters, fonts,
 * music tags and music from the API when they are empty. It checks whether the project in
 * Constant.getTemplate() uses any paid resource and reports that through checkVipLD. It also
 * uploads a video to YouTube and posts the outcome to uploadFlg. Screens read the LiveData through
 * the getters, and checkVipThings resets the template with reNewTemplate before it reads it. The
 * YouTube client must be built by createApiClient before an upload, which uploadYoutube does
 * itself.
 */
package com.cylerix.android.booming.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.api.BaseResponse
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.model.FilterRsq
import com.cylerix.android.booming.api.model.FontRsq
import com.cylerix.android.booming.api.model.MusicAttrRspList
import com.cylerix.android.booming.api.model.MusicTagRspList
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.FilterData
import com.cylerix.android.booming.database.FilterType
import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.database.FontType
import com.cylerix.android.booming.database.MusicTag
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.utils.VideoShareUtils
import com.cylerix.android.booming.utils.YoutubeData
import com.cylerix.android.booming.utils.reNewTemplate
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.Video
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Desc  分享
 */
class ShareVM : ViewModel() {
    // youtube api
    private lateinit var youtubeService: YouTube

    // youtube 上传标记
    private var uploadFlg = MutableLiveData<Boolean>()

    /**
     * Only checkVipThings posts here, and it only ever posts true, so observers never get a false
     * from this class.
     */
    private var checkVipLD = MutableLiveData<Boolean>()

    // ticket 状态
    private var checkTicket = MutableLiveData<Boolean>()


    /** 编辑页启动来源 */
    private var launchEditFrom = 1

    /**
     * youtube Create API client
     */
    private fun createApiClient(context: Context) {
        // Builds the client at most once per ViewModel. If no account is signed in or the account
        // has no email, the field stays uninitialized and uploadYoutube returns early.
        if (!::youtubeService.isInitialized) {
            val account = GoogleSignIn.getLastSignedInAccount(context)
            account?.email?.let {
                youtubeService = VideoShareUtils.createYouTubeService(context, it)
            }
        }
    }

    /**
     * 插入滤镜类型和对应的滤镜数据
     *
     * @param list 滤镜类型数据
     * @param fontDataList 滤镜数据集合
     */
    private fun insertFilterTypesAndFonts(list: List<FilterType>?, fontDataList: List<FilterData>?) {
        CoroutineScopes.scope.launch {
            val filterDao = BoomingDB.getInstance().filterDao()
            // A list replaces the table only when it is non-empty: deleting first drops stale
            // rows. A null or empty list leaves the existing rows untouched.
            if (!list.isNullOrEmpty()) {
                filterDao.deleteAllTypes()
                filterDao.insertFilterTypes(list)
            }
            if (!fontDataList.isNullOrEmpty()) {
                filterDao.deleteAllFilters()
                filterDao.insertFilters(fontDataList)
            }
        }
    }

    /**
     * Same replace-only-when-non-empty rule as the filter helper, applied to the font type and
     * font tables.
     */
    private fun insertFontTypesAndFonts(list: List<FontType>?, fontDataList: List<FontData>?) {
        CoroutineScopes.scope.launch {
            val fontDao = BoomingDB.getInstance().fontDao()
            if (!list.isNullOrEmpty()) {
                fontDao.deleteAllTypes()
                fontDao.insertFontTypes(list)
            }
            if (!fontDataList.isNullOrEmpty()) {
                fontDao.deleteAllFonts()
                fontDao.insertFonts(fontDataList)
            }
        }
    }

    /**
     * 保存音乐标签列表
     *
     * @param list 音乐标签列表数据
     */
    private fun saveMusicTag(list: MutableList<MusicTag>?) {
        // Only a null list is skipped. An empty non-null list still deletes every stored tag and
        // inserts nothing.
        CoroutineScopes.scope.launch {
            list?.let {
                BoomingDB.getInstance().musicDao().deleteAllTag()
                BoomingDB.getInstance().musicDao().insertMusicTag(it)
            }
        }
    }

    /**
     * 去检查是否有本地下载资源
     */
    fun checkDownloadRes() {
        // Each category is downloaded only when its local table is empty, so later calls cost one
        // DB read per category. A null filter count is treated as 0.
        viewModelScope.launch(Dispatchers.IO) {
            // filter
            val filterCount = BoomingDB.getInstance().filterDao().getFilterCount() ?: 0
            if (filterCount < 1) {
                val filterRes: BaseResponse<FilterRsq> = requestApi { getFilterList() }
                // Success needs both no exception and code 0. On any other result nothing is
                // inserted, the table stays empty, and the next call retries.
                if (filterRes.exception == null && filterRes.code == 0) {
                    insertFilterTypesAndFonts(
                        (filterRes.data as FilterRsq?)?.filter_type_list,
                        (filterRes.data as FilterRsq?)?.filter_list
                    )
                }
                // The handler is empty, so a failed filter request is silently dropped.
                filterRes.catchException {
                    //ignore
                }
            }

            // font
            val fontCount = BoomingDB.getInstance().fontDao().getFontCount()
            if (fontCount < 1) {
                val fontRes: BaseResponse<FontRsq> = requestApi { getFontList() }
                if (fontRes.exception == null && fontRes.code == 0) {
                    insertFontTypesAndFonts(
                        (fontRes.data as FontRsq?)?.font_type_list,
                        (fontRes.data as FontRsq?)?.font_list
                    )
                }
                fontRes.catchException {
                    //ignore
                }

            }
            // music
            //type music tag
            val tags = BoomingDB.getInstance().musicDao().getAllMusicTag()
            if (tags.isNullOrEmpty()) {
                // Unlike filters and fonts, the tag response has no catchException handling.
                val musicTagRes = requestApi { getMusicTag() }
                if (musicTagRes.exception == null && musicTagRes.code == 0) {
                    saveMusicTag((musicTagRes.data as MusicTagRspList?)?.list)
                }
            }

            val musicList = BoomingDB.getInstance().musicDao().getAllMusics()
            // Runs only when no music is stored at all, then pages through the whole catalogue
            // with loadAllMusic.
            if (musicList.isNullOrEmpty()) {
                loadAllMusic()
            }
        }

    }

    /**
     * 校验付费资源
     *
     * @param projectId projectId
     */
    fun checkVipThings(projectId: String) {
        // Checks run in this order: template or style, then music, then fonts. The first paid
        // template, style or music posts true and ends the coroutine. free == 0 marks a paid item,
        // and a missing row counts as free. The work runs on Default, with each DB read moved to
        // IO.
        viewModelScope.launch(Dispatchers.Default) {

            //重置状态
            reNewTemplate(projectId)

            //检查 style or template
            if (Constant.getTemplate().templateId != -1) {
                val templateById =
                    withContext(Dispatchers.IO) { BoomingDB.getInstance().templateDao().getTemplate(Constant.getTemplate().templateId) }
                templateById?.run {
                    if (this.free == 0) {
                        checkVipLD.postValue(true)
                        return@launch
                    }
                }
            } else {
                val styleById = withContext(Dispatchers.IO) {
                    BoomingDB.getInstance().styleIdDao().getStyleById(Constant.getTemplate().styleId)
                }
                styleById?.run {
                    if (this.free == 0) {
                        checkVipLD.postValue(true)
                        return@launch
                    }
                }
            }

            //检查 music
            try {
                // musicAttr.id is a string parsed with toInt. A non-numeric id throws
                // NumberFormatException, and the catch returns before the font checks, so nothing
                // is posted.
                val musicById = withContext(Dispatchers.IO) {
                    BoomingDB.getInstance().musicDao()
                        .getMusicById(Constant.getTemplate().musicAttr.id.toInt())
                }
                musicById?.run {
                    if (this.free == 0) {
                        checkVipLD.postValue(true)
                        return@launch
                    }
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                return@launch
            }

            //检查 字体
            for (scenesBean in Constant.getTemplate().scenes) {
                for (textAttrsBean in scenesBean.textAttrs) {
                    if (textAttrsBean.fontId != -1) {
                        val fontDataById = withContext(Dispatchers.IO) {
                            BoomingDB.getInstance().fontDao().getFontDataById(textAttrsBean.fontId)
                        }
                        // 当前场景已发现付费字体，跳到下一个场景
                        if (fontDataById?.free == 0) {
                            checkVipLD.postValue(true)
                            break
                        }
                    }
                }
            }
        }
    }

    fun getCheckTicket(): MutableLiveData<Boolean> {
        return checkTicket
    }

    fun getCheckVipLD(): MutableLiveData<Boolean> {
        return checkVipLD
    }

    fun getLaunchEditFrom(): Int {
        return launchEditFrom
    }

    fun getUploadFlg(): MutableLiveData<Boolean> {
        return uploadFlg
    }

    /**
     * 获取所有音乐
     *
     */
    private suspend fun loadAllMusic(cursor: Long = 0) {
        // Requests pages of 50, starting at cursor 0 and then at each response's next_time.
        val musicListRes: BaseResponse<MusicAttrRspList> = requestApi { getMusicList(cursor, 50) }
        // A failed page stops all paging. Pages inserted earlier stay in the DB.
        if (musicListRes.exception != null || musicListRes.code != 0) {
            //ignore
            return
        }
        val musicAttrRspList = (musicListRes.data as MusicAttrRspList?)
        val musicList = musicAttrRspList?.list
        musicList?.run {
            // An empty page skips the merge but still reaches the end check below.
            if (this.isNullOrEmpty()) return@run
            // Both reads are taken fresh for each page, so rows inserted by earlier pages count as
            // existing.
            val dbMusics = BoomingDB.getInstance().musicDao().getAllMusics()
            val existsMusicIdList = BoomingDB.getInstance().musicDao().getAllMusicsId()
            // With an empty table the whole page is inserted in one call.
            if (dbMusics.isNullOrEmpty()) {
                BoomingDB.getInstance().musicDao().insertMusicList(musicList)
            } else {
                // An id not yet stored is inserted. A stored id is inserted again only when the
                // page has a newer update_time: for id 7 with 200 against a stored 150,
                // insertMusic runs; with 150 against 200, it does not.
                musicList.forEach { new ->
                    if (!existsMusicIdList.contains(new.id)) {
                        BoomingDB.getInstance().musicDao().insertMusic(new)
                    }
                    dbMusics.forEach { old ->
                        if ((new.id == old.id) && (new.update_time > old.update_time)) {
                            BoomingDB.getInstance().musicDao().insertMusic(new)
                        }
                    }
                }
            }
        }

        // end == 0 means more pages remain, so the method recurses with next_time as the cursor. A
        // null response makes the comparison false and ends the recursion.
        if (musicAttrRspList?.end == 0) {
            loadAllMusic(musicAttrRspList.next_time)
        }
    }

    /**
     * Swapping in a new LiveData leaves observers of the old instance without further updates. The
     * same holds for the other LiveData setters.
     */
    fun setCheckTicket(checkTicket: MutableLiveData<Boolean>) {
        this.checkTicket = checkTicket
    }

    fun setCheckVipLD(checkVipLD: MutableLiveData<Boolean>) {
        this.checkVipLD = checkVipLD
    }

    fun setLaunchEditFrom(launchEditFrom: Int) {
        this.launchEditFrom = launchEditFrom
    }

    /**
     * Writes the same field as setLaunchEditFrom.
     */
    fun setLaunchFrom(type: Int) {
        launchEditFrom = type
    }

    fun setUploadFlg(uploadFlg: MutableLiveData<Boolean>) {
        this.uploadFlg = uploadFlg
    }

    /**
     * 更新ticket状态
     */
    fun updateCheckTicketStatus(check: Boolean) {
        // postValue, so any thread may call this. Observers see the value later, on the main
        // thread.
        checkTicket.postValue(check)
    }

    /**
     * 上传视频
     * @param data 视频数据
     */
    fun uploadYoutube(context: Context, data: YoutubeData) {
        // Silently does nothing when no client can be built, and then posts nothing to uploadFlg.
        createApiClient(context)
        if (!::youtubeService.isInitialized) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // A null request from uploadVideo skips the let block, so no result is posted.
            val videosInsertRequest = VideoShareUtils.uploadVideo(data, youtubeService)
            videosInsertRequest?.let { insert ->
                try {
                    // execute blocks, which is why this runs on IO. The upload counts as a success
                    // only when a Video comes back with a non-empty id.
                    val video = insert.execute() as Video?
                    if (video == null) {
                        uploadFlg.postValue(false)
                    } else {
                        val id = video.id
                        if (id.isNullOrEmpty()) {
                            uploadFlg.postValue(false)
                        } else {
                            uploadFlg.postValue(true)
                        }
                    }
                } catch (e: UserRecoverableAuthIOException) {
                    // An auth error that the user could resolve is reported only as false. No
                    // recovery is started here.
                    uploadFlg.postValue(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    uploadFlg.postValue(false)
                }
            }
        }
    }
}
