/*
 * Lets the user pick local images and videos from a paged, folder-based grid and turns the picks
 * into cached file copies for the next editing step. Extras read in initData set the mode
 * (subFrom), and initView and initListener then branch on it, so initData has to run first. Taps
 * in the grid and in the default list update the shared chosenList, whose order becomes the clip
 * order. On confirm, onTitleRightTipPressed copies each pick into the cache dir and then either
 * opens the style chooser or rewrites the current template's clips and scene slots before
 * returning a result. Folder pages load through MediaLoader callbacks; each folder's data, page
 * and hasMore are cached on the folder objects held by the folder dialog.
 */
package com.cylerix.android.booming.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.utils.ScreenUtils
import analytics.sdk.event.core.AppLogger
import analytics.sdk.event.core.Analytics
import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.base.coustom.SpaceItemDecoration
import com.cylerix.android.base.utils.AndroidQUriUtils
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.EncryptUtils
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.dialog.SelectMediaFileDialog
import com.cylerix.android.booming.event.DialogEvent
import com.cylerix.android.booming.util.hide as gone
import com.cylerix.android.booming.util.show as visible
import com.cylerix.android.booming.medialoader.LocalMedia
import com.cylerix.android.booming.medialoader.LocalMediaFolder
import com.cylerix.android.booming.medialoader.LocalMediaFolderCallback
import com.cylerix.android.booming.medialoader.MediaLoader
import com.cylerix.android.booming.medialoader.MimeTypeUtils
import com.cylerix.android.booming.medialoader.TimeFormat
import com.cylerix.android.booming.model.MediaModel
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.template.model.VdStyle
import com.cylerix.android.booming.template.model.scene.aspect.AspectsFloat
import com.cylerix.android.booming.template.model.scene.aspect.AspectsPointF
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.cylerix.android.booming.ui.edit.ChooseStyleActivity
import com.cylerix.android.booming.utils.BitmapUtils
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.UuidUtils
import com.cylerix.android.booming.utils.getMimeType
import com.cylerix.common.view.CommonB11_1
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream

class MediaSelectorV2Activity: BaseActivity() {

    /**
     * Builds the intents that open this screen; initData reads "intent_from" into subFrom,
     * "project_id" into fromWhere and "intent_subfrom" into logTag.
     */
    companion object Launcher {

        /**
         * Only the mode extra is set here, so fromWhere stays null and the project-based preload
         * in initData is skipped.
         */
        @JvmStatic
        fun launch(context: Context, from: String) {
            context.startActivity(Intent(context, MediaSelectorV2Activity::class.java).apply {
                putExtra("intent_from", from)
            })
        }

        /**
         * The caller gets the result through rq; in the "from_edit" flow the screen finishes with
         * result code 100 and an "isChangeMedia" flag.
         */
        @JvmStatic
        fun startForResult(activity: BaseActivity, projectId: String, from: String, subFrom: String?, rq: Int) {
            activity.startActivityForResult(Intent(activity, MediaSelectorV2Activity::class.java).apply {
                putExtra("project_id", projectId)
                putExtra("intent_from", from)
                putExtra("intent_subfrom", subFrom)
            }, rq)
        }
    }
    /**
     * Position of the current folder in the dialog's folder list; updateFolderInfo, loadFolderData
     * and switchFolder all use it to find the folder cache.
     */
    private var selectedFolderIndex = 0

    var chosenAdapter: ChosenMediaAdapter? = null

    private var mediaGridAdapter: MediaGridAdapter? = null

    var defaultAdapter: DefaultMediaAdapter? = null


    /**
     * Whether the loader reported another page for the current folder; loadMoreMedia checks it
     * before asking for the next page.
     */
    private var hasMore = false

    /**
     * Round-robin cursor into repeatScenes, advanced by nextRepeatScene and wrapped back to 0 at
     * the end.
     */
    private var repeatIndex = 0

    /**
     * Adapter position where the current drag began; onItemDragEnd compares the end position with
     * it.
     */
    private var dragFromPosition = 0

    /**
     * Created on the first findViewCached call and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Holds the "project_id" extra; "-1" or empty means there is no project to preload.
     */
    var fromWhere: String? = "-1"

    /**
     * Holds the "intent_from" extra and picks the mode: "from_home", "from_edit" or
     * "from_logo_edit".
     */
    var subFrom: String? = ""

    /**
     * Holds the "intent_subfrom" extra and is sent as the parameter of the save-click analytics
     * event.
     */
    private var logTag: String? = ""

    private val logPrefix = "MediaSelectorFragment -> "

    /**
     * Page number of the current folder; set to 1 on a fresh folder load and increased before each
     * load-more request.
     */
    private var pageIndex = -1

    private var folderId: Long = -1

    private var bottomExpanded = true

    /**
     * Upper bound for chosenList outside logo mode, shown as the denominator of the counter.
     */
    val maxSelectCount = 15

    /**
     * Passed to the loader with paged requests.
     */
    private var selectedPaths = ArrayList<String>()

    private var selectedMedia = ArrayList<LocalMedia>()

    /**
     * Backing list of the grid adapter; addData and setList on the adapter change what the grid
     * shows.
     */
    private var mediaGridList = ArrayList<LocalMedia>()

    var defaultMediaList = ArrayList<LocalMedia>()

    /**
     * Chosen items in pick order; this order decides clip order in onTitleRightTipPressed.
     */
    var chosenList = ArrayList<LocalMedia>()

    /**
     * Lazily built folder picker that also holds the per-folder cache read by loadFolderData.
     */
    val dialog: SelectMediaFileDialog? by lazy {
        SelectMediaFileDialog()
    }

    /**
     * A drag that ends where it started keeps dragFromPosition; a real move resets it to 0.
     */
    private val onItemDragListener = object : OnItemDragListener {
        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            dragFromPosition = pos
        }

        override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
            LogUtils.logVerbose("$logPrefix move from: ${source.adapterPosition} to: ${target.adapterPosition}")
        }

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            LogUtils.logVerbose("$logPrefix onItemDragEnd $chosenList")
            if (pos != dragFromPosition) {
                dragFromPosition = 0
                LogUtils.logVerbose("$logPrefix onItemDragEnd $chosenList")
            }
        }
    }

    /**
     * Template scenes that can be inserted again when there are more clips than scenes; filled by
     * initRepeatScenes.
     */
    private val repeatScenes = ArrayList<VdScene>()

    // 可复用的镜头id
    private val repeatSceneIds = ArrayList<String>()


    /**
     * Horizontal strip of chosen items, set up only in "from_home" mode, so chosenAdapter stays
     * null in the other modes and its ?. calls do nothing.
     */
    @SuppressLint("WrongConstant")
    fun initChosenRecycle() {
        chosenAdapter = ChosenMediaAdapter(chosenList)
        chosenAdapter?.addChildClickViewIds(R.id.ic_close, R.id.ic_media)
        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.recycler_chosen).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.recycler_chosen).addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(15f), DensityUtils.dp2px(1f)))
        findViewById<RecyclerView>(ViewIds.recycler_chosen).adapter = chosenAdapter
        updateChosenCount()
        chosenAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            LogUtils.logDebug("mediaChosenAdapter setOnItemChild")
            // Only the close icon removes an item; a tap on the thumbnail is registered but has no
            // effect in this listener.
            val item = baseQuickAdapter.getItem(position) as LocalMedia
                if (view.getId() == R.id.ic_close) {
                    chosenList.remove(item)
                    updateChosenCount()
                    // chosenList has already dropped the item, so the adapter is told to remove
                    // the same position.
                    baseQuickAdapter.notifyItemRemoved(position)
                }
            }
    }

    /**
     * Three-column grid for "from_edit" mode whose items toggle in and out of chosenList.
     */
    private fun initDefaultRecycle() {
        defaultAdapter = DefaultMediaAdapter(defaultMediaList)
        findViewById<RecyclerView>(ViewIds.recycle_default).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(ViewIds.recycle_default).adapter = defaultAdapter
        defaultAdapter?.setOnItemClickListener { baseQuickAdapter, view, position ->
            val localMedia = (baseQuickAdapter.getItem(position) as LocalMedia)
            // The same LocalMedia object is the key, so an item already chosen is unchosen and its
            // checked flag cleared.
            if (chosenList.contains(localMedia)) {
                localMedia.isChecked = false
                chosenAdapter?.remove(localMedia)
                chosenList.remove(localMedia)
                updateChosenCount()
            } else {
                // At 15 items a new pick is refused: the bottom sheet expands and a toast shows
                // instead.
                if (chosenList.size == maxSelectCount) {
                    setBottomSheetState(false);
                    ToastUtils.showLong(R.string.tv_selector_7);
                    return@setOnItemClickListener
                }
                localMedia.isChecked = true
                chosenList.add(localMedia)
                updateChosenCount()
                chosenAdapter?.notifyItemInserted(chosenList.size - 1)
            }
            // The strip scrolls to its end once it holds five or more items, for example to
            // position 4 when the fifth is added.
            if ((chosenList.size - 1) > 3) {
                findViewById<RecyclerView>(ViewIds.recycler_chosen).scrollToPosition(chosenList.size - 1)
            }
            baseQuickAdapter.notifyItemChanged(position)
            // Any tap that changed the list expands the bottom sheet.
            setBottomSheetState(false)
        }
    }

    /**
     * In "from_edit" mode, collects the scenes whose ids appear in the template's repeatScene
     * list, first from the template's own scenes and then from the style file for ids the template
     * lacks.
     */
    private fun initRepeatScenes() {
        if (subFrom == "from_edit") {
            Constant.getTemplate().repeatScene?.forEach { sceneId ->
                Constant.getTemplate().scenes.forEach { scene ->
                    if (scene.id == sceneId) {
                        repeatSceneIds.add(sceneId)
                        repeatScenes.add(scene)
                    }
                }
            }
            // Ids such as one named in repeatScene with no matching template scene are looked up
            // in the style instead.
            if (repeatSceneIds.size < Constant.getTemplate().repeatScene.size) {
                val restSceneIds = ArrayList<String>()
                Constant.getTemplate().repeatScene.forEach {
                    if (!repeatSceneIds.contains(it)) {
                        restSceneIds.add(it)
                    }
                }
                if (restSceneIds.isNotEmpty())
                    // The style id and path are read off the main thread, so repeatScenes can grow
                    // after initView has returned.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val startId = withContext(Dispatchers.IO) {
                                loadStyleId()
                            }
                        // With no style id, the scenes are taken from whatever Constant.vdStyle
                        // already holds.
                        startId?.run {
                            val styleLocalPath = withContext(Dispatchers.IO) {
                                loadStyleLocalPath(this@run)
                            }
                            val styleJson = JsonUtils.readFileToString(BaseApp.getInstance().context, styleLocalPath)
                            styleJson?.let {
                                AppLogger.log("MediaSelectorActivity fromWhere=$subFrom  initRepeatScenes() >> StyleLocalPath=${this@run.file} styleId = $this  styleJson=$it ")
                                // The parsed style replaces the shared Constant.vdStyle, which
                                // other screens may read.
                                Constant.vdStyle = JsonUtils.fromJson(it, VdStyle::class.java)
                            }
                        }
                        // Every style scene whose id is still missing is appended, in style scene
                        // order.
                        Constant.vdStyle?.scenes?.forEach {
                            restSceneIds.forEach {sceneId->
                                if (it.id == sceneId) {
                                    repeatScenes.add(it)
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * The main media grid: three columns, paged through the load-more footer, with taps routed to
     * onItemClickInSelector.
     */
    private fun initSelectorRecycle() {
        mediaGridAdapter = MediaGridAdapter(mediaGridList)
        // The custom footer has to be set before paging is enabled so the loading, end and fail
        // states use this layout.
        mediaGridAdapter?.loadMoreModule?.loadMoreView = LoadMoreFooterView()
        mediaGridAdapter?.loadMoreModule?.isEnableLoadMore = true
        mediaGridAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreMedia()
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_media).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(ViewIds.recycler_media).adapter = mediaGridAdapter
        mediaGridAdapter?.setOnItemClickListener { adapter, view, position ->
            onItemClickInSelector(adapter, position)
        }
        // Picking a logo: a tap hands the file back to the editor at once (106, "logo_url").
        if (subFrom == "from_logo_edit") mediaGridAdapter?.setOnItemClickListener(MediaSelectorV2ActivityItemClickListener(this))
    }

    /**
     * Toggles one grid item in chosenList and keeps the chosen strip, the counter and the default
     * list in step with it.
     */
    private fun onItemClickInSelector( adapter: BaseQuickAdapter<*, *>, position: Int) {
        val localMedia = (adapter.getItem(position) as LocalMedia)
        if (!chosenList.contains(localMedia)) {
            val size = chosenList.size
            // In logo mode at most one item is kept: with one already chosen, the new pick
            // replaces it and confirms at once; more than one shows the limit toast.
            if (subFrom == "from_logo_edit") {
                if (size == 1) {
                    val oldLocalMedia = chosenList[0]
                    oldLocalMedia.isChecked = false
                    chosenList.clear()
                    chosenList.add(localMedia)
                    localMedia.isChecked = true
                    adapter.notifyItemChanged(position)
                    onTitleRightTipPressed()
                    return
                }
                if (size > 1) {
                    showMediaCountOverLimit()
                    return
                }
            } else {
                if (size == maxSelectCount) {
                    showMediaCountOverLimit()
                    return
                }
            }
            // Reached with an empty list in logo mode, or under the limit in other modes; the new
            // item goes to the end of chosenList.
            localMedia.isChecked = true
            chosenList.add(localMedia)
            chosenAdapter?.notifyItemInserted(chosenList.size - 1)
            updateChosenCount()
            adapter.notifyItemChanged(position)
            // The default list holds different LocalMedia objects, so its matching entry is found
            // by realPath and its checkbox is updated too.
            defaultMediaList.find { it.realPath == localMedia.realPath }?.let { media ->
                media.isChecked = true
                defaultAdapter?.notifyItemChanged(defaultMediaList.indexOf(media))
            }
        } else {
            // The index is taken before removal so notifyItemRemoved points at the row that was
            // actually dropped.
            val chosenIndex = chosenList.indexOf(localMedia)
            localMedia.isChecked = false
            chosenList.remove(localMedia)
            chosenAdapter?.notifyItemRemoved(chosenIndex)
            updateChosenCount()
            adapter.notifyItemChanged(position)
            defaultMediaList.find { it.realPath == localMedia.realPath }?.let { media ->
                media.isChecked = false
                defaultAdapter?.notifyItemChanged(defaultMediaList.indexOf(media))
            }
        }
    }

    /**
     * Shared by both limit checks: expands the bottom sheet and shows the limit toast.
     */
    private fun showMediaCountOverLimit() {
        setBottomSheetState(false)
        ToastUtils.showLong(R.string.tv_selector_7)
    }

    /**
     * The callback object receives the folder list and is expected to pass it on through
     * onFoldersLoaded.
     */
    private fun loadAllMedia() {
        MediaLoader.getInstance(this).loadAllMedia(MediaSelectorV2ActivityLoadAllMediaCallback(this))
    }

    /**
     * Asks for the next page of 60 items; with hasMore false the footer is switched straight to
     * its end state.
     */
    private fun loadMoreMedia() {
        if (hasMore) {
            mediaGridAdapter?.loadMoreModule?.isEnableLoadMore = true
            pageIndex++
            MediaLoader.getInstance(this).loadPageMediaData(folderId, pageIndex, 60, selectedPaths, object : LocalMediaFolderCallback<LocalMedia> {
                override fun onFolderLoaded(data: List<LocalMedia>, page: Int, hasMore: Boolean) {
                    // Pages that arrive after the activity has started finishing are dropped.
                    if (isFinishing) {
                        return
                    }
                    setHasMore(hasMore)
                    // An empty page ends paging even when the loader reported hasMore.
                    if (data.isNotEmpty()) {
                        mediaGridAdapter?.addData(data)
                        mediaGridAdapter?.loadMoreModule?.loadMoreComplete()
                    } else {
                        mediaGridAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                }

            })
        } else {
            mediaGridAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    fun getLogTag(): String {
        return logPrefix
    }

    // 以目录为单位做数据缓存
    fun updateFolderInfo() {
        val folder: LocalMediaFolder? = dialog?.getFolder(selectedFolderIndex)
        folder?.data = mediaGridAdapter?.data
        folder?.currentDataPage = pageIndex
        folder?.isHasMore = hasMore
    }

    /**
     * Shows the count as, for example, "3" in one colour, then "/15" and the formatted text_max
     * string in another; logo mode has no counter.
     */
    @SuppressLint("StringFormatInvalid")
    fun updateChosenCount() {
        if (subFrom != "from_logo_edit") {
            // The confirm icon is enabled only while at least one item is chosen.
            setChosenEnabled(chosenList.size > 0)
            val textView = findViewById<TextView>(ViewIds.tv_num)
            val spanUtils = SpanUtils()
            spanUtils.append("${chosenList.size}")
            spanUtils.setForegroundColor(ContextCompat.getColor(this, R.color.c5))
            spanUtils.append("/${maxSelectCount}")
            spanUtils.setForegroundColor(ContextCompat.getColor(this, R.color.t1))
            spanUtils.append(getString(R.string.text_max, maxSelectCount.toString()))
            spanUtils.setForegroundColor(ContextCompat.getColor(this, R.color.t1))
            textView.text = spanUtils.create()
        }
    }

    /**
     * Closes the screen on any DialogEvent posted on the event bus; it only receives events
     * between the register in initListener and the unregister in onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun close(event: DialogEvent) {
        finish()
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.unregister(this)
    }

    /**
     * Starts the grid on the first folder in the list at page 1; an empty list leaves the grid
     * untouched.
     */
    fun onFoldersLoaded(list: List<LocalMediaFolder>) {
        if (list.isEmpty()) {
            return
        }
        val firstFolder = list[0]

        pageIndex = 1
        folderId = firstFolder.bucketId
        MediaLoader.getInstance(this).loadPageMedia(folderId, pageIndex, null, object : LocalMediaFolderCallback<LocalMedia> {
            override fun onFolderLoaded(data: List<LocalMedia>, page: Int, hasMore: Boolean) {
                if (isFinishing || mediaGridAdapter == null) {
                    return
                }
                // hasMore is set to true here whatever the loader reported, so the first load-more
                // request always goes to the loader.
                setHasMore(true)
                // An empty first page that reports more data is not shown, so the grid keeps its
                // current contents.
                if (hasMore && data.isEmpty()) {
                    return
                }
                mediaGridAdapter?.setList(data)
            }
        })

    }

    /**
     * true collapses the bottom sheet and false expands it, each by clicking the toggle button
     * only when the tracked state differs; calls that come too fast after a click are dropped.
     */
    private fun setBottomSheetState(state: Boolean) {
        if (ClickUtils.isFastClick()) {
            return
        }
        if (state) {
            if (bottomExpanded) {
                // The flag is flipped before the click, and onTransitionCompleted later sets it
                // from the end state the transition reached.
                bottomExpanded = false;
                findViewById<TextView>(ViewIds.btn_toggle).performClick()
            }
        } else {
            if (!bottomExpanded) {
                bottomExpanded = true
                findViewById<TextView>(ViewIds.btn_toggle).performClick()
            }
        }
    }

    /**
     * Restores a folder from its cache; returns false when the folder is missing or has no cached
     * items, so the caller loads page 1 instead.
     */
    private fun loadFolderData(index: Int): Boolean {
        val folder = dialog?.getFolder(index)
        if (folder != null && folder.data != null && folder.data.size > 0) {
           mediaGridAdapter?.setNewInstance(folder.data)
            pageIndex = folder.currentDataPage
            hasMore = folder.isHasMore
            findViewById<RecyclerView>(ViewIds.recycler_media).scrollToPosition(0)
            return true
        }
        return false
    }

    // 切换目录：先用目录缓存，没有缓存时重新加载第一页
    fun switchFolder(bucketId: Long) {
        // Picking the folder already shown does nothing.
        if (folderId != bucketId) {
            folderId = bucketId
            if (!loadFolderData(selectedFolderIndex)) {
                pageIndex = 1
                MediaLoader.getInstance(this).loadPageMedia(bucketId, pageIndex, selectedPaths, object : LocalMediaFolderCallback<LocalMedia> {
                    override fun onFolderLoaded(data: MutableList<LocalMedia>, page: Int, hasMore: Boolean) {
                        setHasMore(hasMore)
                        mediaGridAdapter?.setNewInstance(data)
                        // The zero-distance smooth scroll stops any fling still running before the
                        // jump to the top.
                        findViewById<RecyclerView>(ViewIds.recycler_media).smoothScrollBy(0, 0)
                        findViewById<RecyclerView>(ViewIds.recycler_media).scrollToPosition(0)
                    }
                })
            }
        }
    }

    fun getSelectedFolderIndex(): Int {
        return selectedFolderIndex
    }

    fun setChosenEnabled(value: Boolean) {
        findViewById<AppCompatImageView>(ViewIds.ic_chosen).isSelected = value
        findViewById<AppCompatImageView>(ViewIds.ic_chosen).isEnabled = value
    }

    fun setHasMore(value: Boolean) {
        hasMore = value
    }

    fun setBottomExpanded(value: Boolean) {
        bottomExpanded = value
    }

    fun setSelectedFolderIndex(value: Int) {
        selectedFolderIndex = value
    }

    fun getDragFromPosition(): Int{
        return dragFromPosition
    }

    fun setDragFromPosition(value: Int) {
        dragFromPosition = value
    }

    /**
     * Confirms the selection; nothing happens while chosenList is empty.
     */
    override fun onTitleRightTipPressed() {
        if (chosenList.size > 0) {
            // Runs on the main thread, and each copyMediaFiles call moves its file work to the IO
            // dispatcher and then resumes here.
            MainScope().launch {
                if (subFrom != "from_edit") {
                    val intent = Intent(applicationContext, ChooseStyleActivity::class.java)
                    // The confirm icon is disabled while copying so it cannot start a second copy.
                    setChosenEnabled(false)
                    val result = copyMediaFiles()
                    setChosenEnabled(true)
                    intent.putExtra("mediaList", result)
                    startActivity(intent)
                } else {
                    // From here on the template in Constant is edited in place and the screen
                    // returns a result instead of opening the next screen.
                    logTag?.let { Analytics.onEvent("VidEdit_Media_Add_Save_Click", it) }
                    var isChangeMedia = false
                    findViewById<RelativeLayout>(ViewIds.loading).visible()
                    findViewById<AppCompatImageView>(ViewIds.ic_chosen).isSelected = false
                    findViewById<AppCompatImageView>(ViewIds.ic_chosen).isEnabled = false

                    val newMedias = copyMediaFiles()

                    findViewById<RelativeLayout>(ViewIds.loading).visible()
                    findViewById<AppCompatImageView>(ViewIds.ic_chosen).isSelected = true
                    findViewById<AppCompatImageView>(ViewIds.ic_chosen).isEnabled = true

                    val preparedMedias = ArrayList<String>()
                    val targetClipAttrs = ArrayList<ClipAttr>()
                    val existClips = ArrayList<String?>()

                    // Only media that copied are in newMedias, and a null mediaPath throws here.
                    newMedias.forEach {
                        val path = it.mediaPath
                            ?: throw NullPointerException()
                        preparedMedias.add(path)
                    }
                    // 把模板中已经存在的clip拿出来
                    Constant.getTemplate().clipAttrs.forEach {
                        if (preparedMedias.contains(it.url)) {
                            targetClipAttrs.add(it)
                            existClips.add(it.url)
                        }
                    }

                    // 处理模板里面没有的素材
                    val newClips = ArrayList<String>()
                    preparedMedias.forEach {
                        if (!existClips.contains(it)) {
                            newClips.add(it) // 剩下的都是新增的素材
                        }
                    }
                    // Paths not yet in the template get new clips with random ids, centred, at
                    // scale 1 and starting at time 0.
                    newClips.forEach {
                        targetClipAttrs.add(ClipAttr().apply {
                            id = UuidUtils.randomUuid()
                            url = it
                            center = AspectsPointF.create(0.5f, 0.5f)
                            scaleX = AspectsFloat.create(1f)
                            scaleY = AspectsFloat.create(1f)
                            type = getMimeType(it)
                            startTime = 0
                            sceneInsertIndex = 0
                            filterUrl = null
                        })
                    }

                    // clipInsertList
                    val targetClipInsertList = ArrayList<ClipAttr>()

                    var mediaIndex = 0
                    // Puts the clips in chosen order: for each copied media the first clip with a
                    // matching url is taken, so a template with two clips on the same url keeps
                    // only the first one.
                    newMedias.forEach {
                        var isAdded = false
                        targetClipAttrs.forEachIndexed { indexClip, clipAttr ->
                            if (it.mediaPath == clipAttr.url && !isAdded) {
                                LogUtils.logDebug("initMedia media index $mediaIndex clip index $indexClip")
                                targetClipInsertList.add(clipAttr)
                                isAdded = true
                            }
                        }
                        mediaIndex++
                    }

                    // 模板场景长度
                    val sceneCount = Constant.getTemplate().scenes.size
                    LogUtils.logDebug("initMedia  size = ${targetClipInsertList.size} sceneCount = $sceneCount")
                    if (targetClipInsertList.size >= sceneCount) { // 现有的插入点大于场景数量
                        // With more clips than scenes, clip i gets slot i; from slot sceneCount
                        // on, a repeat scene is inserted before the template's last scene for each
                        // extra clip, for example 5 clips and 3 scenes add two repeat scenes, and
                        // none are added when repeatScenes is empty.
                        targetClipInsertList.forEachIndexed { index, clipAttr ->
                            if (index >= sceneCount && repeatScenes.isNotEmpty()) {
                                // nextRepeatScene indexes repeatScenes directly, so it is only
                                // called when at least one repeat scene exists.
                                val repeatScene = nextRepeatScene()
                                Constant.getTemplate().scenes.add(Constant.getTemplate().scenes.size - 1, repeatScene)
                            }
                            clipAttr.sceneInsertIndex = index

                        }
                    } else { // 均分，分不均的依次每个第一场景后延1
                        if (targetClipInsertList.size == 0) {
                            // 不用再均分
                        } else {
                            // Spreads fewer clips than scenes over the scene slots; for example 10
                            // scenes and 4 clips give quotient 2 and remainder 2.
                            val quotient = sceneCount / targetClipInsertList.size // 粗略的商
                            val remainder = sceneCount % targetClipInsertList.size // 总共多出了几个

                            LogUtils.logDebug("initMedia  quotient = $quotient  remainder=$remainder")

                            if (remainder == 0) { // 刚好能均分
                                // With no remainder the slots are evenly spaced, for example 6
                                // scenes and 3 clips give slots 0, 2 and 4.
                                targetClipInsertList.forEachIndexed { index, clipAttr ->
                                    clipAttr.sceneInsertIndex = index * quotient

                                }
                            } else {
                                // Clip 0 goes to slot 0 and clip 1 to the quotient, after which
                                // later clips can be shifted by one, as worked out below.
                                targetClipInsertList.forEachIndexed { index, clipAttr ->
                                    when (index) {
                                        0 -> { // 第一个插入点就是场景 0
                                            clipAttr.sceneInsertIndex = index
                                        }
                                        1 -> { // 第二个插入点在第一个商的位置
                                            clipAttr.sceneInsertIndex = quotient
                                        }
                                        else ->
                                            when {
                                                // When the remainder is one less than the clip
                                                // count, every clip from index 2 on is shifted by
                                                // one, for example 5 scenes and 3 clips give
                                                // quotient 1 and slots 0, 1 and 3.
                                                remainder == (targetClipInsertList.size - 1) ->
                                                    clipAttr.sceneInsertIndex = index * quotient + 1
                                                else ->
                                                    if (index <= targetClipInsertList.size - remainder) {
                                                        clipAttr.sceneInsertIndex = index * quotient
                                                    } else {
                                                        clipAttr.sceneInsertIndex = index * quotient + 1
                                                    }
                                            }
                                    }
                                }
                            }

                        }

                    }

                    // The media counts as changed when the clip count differs or any position
                    // holds a different clip id, so reordering or adding any new clip, which
                    // always has a new random id, sets the flag.
                    if (Constant.getTemplate().clipAttrs.size == targetClipInsertList.size) {
                        Constant.getTemplate().clipAttrs.forEachIndexed { index, clipAttr ->
                            if (clipAttr.id != targetClipInsertList[index].id) {
                                isChangeMedia = true
                            }
                        }
                    } else {
                        isChangeMedia = true
                    }

                    if (isChangeMedia) {
                        // The template's clip list is replaced only when something changed; the
                        // sceneInsertIndex values above were already written to the clip objects
                        // either way.
                        Constant.getTemplate().clipAttrs = targetClipInsertList
                    }

                    val intent = Intent()
                    intent.putExtra("isChangeMedia", isChangeMedia)
                    setResult(100, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Returns repeat scenes in turn and starts over after the last one, for example with two
     * scenes it returns the first, second, first, and so on; repeatScenes must not be empty.
     */
    private fun nextRepeatScene(): VdScene {

        AppLogger.log("MediaSelect templateId${Constant.getTemplate().templateId} styleId${Constant.getTemplate().styleId}")
        val repeatScene = repeatScenes[repeatIndex]
        repeatIndex++ // 寻找下一个可复用的镜头
        if (repeatIndex == repeatScenes.size) {
            repeatIndex = 0
        }
        return repeatScene
    }


    /**
     * Copies every chosen item into the cache dir and returns one MediaModel per item that ended
     * up there, in chosenList order.
     */
    internal suspend fun copyMediaFiles(): ArrayList<MediaModel> {
        return withContext(Dispatchers.IO) {
            val result = ArrayList<MediaModel>()
            // Any exception stops the loop, and the items already handled are still returned.
            try {
                chosenList.forEach {
                    AppLogger.log("copyMediaFile path:${it.path} realPath:${it.realPath}")
                    // A missing file name is rebuilt from realPath so the cache file name has a
                    // suffix.
                    if (it.fileName.isNullOrEmpty()) {
                        // 没有文件名，重新生成一个
                        it.fileName = FileUtils.getFileNameFromPath(it.realPath)
                        AppLogger.logThrowable(Throwable("copyMediaFile fileName:${it.fileName} path:${it.path} realPath:${it.realPath}"))
                    }

                    // 缓存目录里有源文件的复制
                    val destFile = File(application.cacheDir, EncryptUtils.md5(it.realPath) + "_" + it.fileName)
                    // A cached copy of the same source is reused as-is; the source path in the
                    // name keeps two sources sharing a file name apart.
                    if (destFile.exists()) {
                        //直接使用
                        result.add(MediaModel(it.fileName, it.mimeType, destFile.path))
                        return@forEach
                    }

                    val srcFile = File(it.realPath)
                    val isCopy: Boolean
                    // Images larger than 3 * 1024 * 1024 bytes are not copied byte for byte: they
                    // are decoded scaled to the screen size, rotated by their EXIF angle and
                    // written as PNG.
                    if (FileUtils.isImageFile(it.realPath) && srcFile.length() > 3 * 1024 * 1024) {
                        val degree = BitmapUtils.readExifRotation(it.realPath)
                        LogUtils.logDebug("copyMediaFile srcFile.exists() =${srcFile.exists()} srcFile.length()=${srcFile.length()} degree=$degree destFile=${destFile.absolutePath}  srcFile.length()=${srcFile.length()} compressBySampleSize 前 ${BitmapFactory.decodeFile(it.realPath).byteCount}")
                        var bitmap = BitmapUtils.loadScaledBitmap(it.realPath, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), true)
                        if (degree > 0) {
                            //需要旋转
                            bitmap = BitmapUtils.rotate(degree, bitmap)
                        }
                        val fos: FileOutputStream
                        // When no bitmap could be loaded nothing is written to destFile.
                        if (bitmap != null) {
                            try {
                                fos = FileOutputStream(destFile)
                                bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)
                                fos.flush()
                                fos.close()
                            } catch (e: Exception) {
                                LogUtils.logDebug(logPrefix + " bitmap compress error " + e)
                            }
                        }
                        LogUtils.logDebug("copyMediaFile destFile.exists() =${destFile.exists()} destFile.length = ${destFile.length()} degree=$degree destFile=${destFile.absolutePath}  srcFile.length()=${srcFile.length()} compressBySampleSize 前 ${BitmapFactory.decodeFile(it.realPath).byteCount}")
                        isCopy = true
                    } else {
                        // Smaller images and all videos are copied as they are, and only a
                        // successful copy is added to the result.
                        isCopy = FileUtils.copyFile(srcFile.path, destFile.path)
                    }
                    if (isCopy) {
                        result.add(MediaModel(it.fileName, it.mimeType, destFile.path))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext result
        }
    }


    /**
     * Puts one logo file in the cache dir under the same md5-of-realPath naming scheme as
     * copyMediaFiles and returns its cache path in both branches; an existing cached copy is not
     * copied again.
     */
    internal suspend fun copyLogoFile(localMedia: LocalMedia): String {
        return withContext(Dispatchers.IO) {
            val destFile = File(application.cacheDir, EncryptUtils.md5(localMedia.realPath) + "_" + localMedia.fileName)
            if (destFile.exists()) {
                //直接使用
                MediaModel(localMedia.fileName, localMedia.mimeType, destFile.path)
            } else {
                FileUtils.copyFile(localMedia.realPath, destFile.path)
            }
            LogUtils.logDebug("REQUEST_CODE_MEDIA_CHOOSE_LOGO  copyMediaFile  destFile.path=${destFile.path}")
            destFile.path
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_media_selector
    }

    /**
     * Depends on subFrom, which initData sets from the intent.
     */
    override fun initView() {
        if (subFrom == "from_home") {
            initChosenRecycle()
        }
        // The grid is set up before loadAllMedia so that onFoldersLoaded finds an adapter to fill.
        initSelectorRecycle()
        loadAllMedia()
        // 初始化可复用的镜头
        initRepeatScenes()
    }

    /**
     * Registers for DialogEvent and wires the bottom sheet, folder picker, grid scrolling and the
     * confirm and close buttons.
     */
    override fun initListener() {
        EventBusUtils.register(this)
        findViewById<MotionLayout>(ViewIds.ml_bottom_layout).setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
                LogUtils.logDebug("TransitionListener onTransitionStarted start$startId end$endId")
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                LogUtils.logDebug("TransitionListener onTransitionCompleted $currentId")
                // R.id.start is the state treated as expanded, which keeps bottomExpanded in line
                // with what setBottomSheetState expects.
                setBottomExpanded(currentId == R.id.start)
            }

            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

            override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}
        })
        findViewById<TextView>(ViewIds.tv_selector).setOnClickListener {
            // The dialog is told which folder is current before it is shown.
            dialog?.selectFolder(getSelectedFolderIndex())
            dialog?.show(supportFragmentManager, "")
        }
        findViewById<RecyclerView>(ViewIds.recycler_media).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every scroll state change in the grid, including starting a drag, asks to
                // collapse the bottom sheet.
                setBottomSheetState(true)
            }
        })
        // The confirm icon and the next button lead to the same confirm step.
        findViewById<AppCompatImageView>(ViewIds.ic_chosen).setOnClickListener {
            onTitleRightTipPressed()
        }
        findViewById<TextView>(ViewIds.btn_next).setOnClickListener {
            onTitleRightTipPressed()
        }
        findViewById<ImageView>(ViewIds.ic_close).setOnClickListener {
            finish()
        }
    }

    /**
     * Reads the three extras and then shows or hides the parts of the screen that belong to each
     * mode.
     */
    override fun initData(savedInstanceState: Bundle?) {
        subFrom = intent.getStringExtra("intent_from")
        fromWhere = intent.getStringExtra("project_id")
        logTag = intent.getStringExtra("intent_subfrom")

        initStatusBar()
        initTitleBar()
        findViewById<TextView>(ViewIds.tv_title).text = getString(if (subFrom == "from_logo_edit") R.string.text_choose_logo else R.string.text_choose_media)
        findViewById<LinearLayout>(ViewIds.layout_default_video).gone()
        if (subFrom == "from_edit") {
            initDefaultRecycle()
            findViewById<AppCompatImageView>(ViewIds.ic_chosen).visible()
            // The chosen media for an existing project are loaded only when a real project id was
            // passed.
            if (!fromWhere.isNullOrEmpty() && fromWhere != "-1") {
                lifecycleScope.launch(Dispatchers.Main) {
                    initChosenMedia()
                }
            }
        } else if (subFrom == "from_logo_edit") {

            LogUtils.logDebug("FROM_LOGO_EDIT >>> ")
            // Logo mode hides the app bar, the bottom sheet and both confirm controls, because
            // picking an item confirms by itself.
            findViewById<AppBarLayout>(ViewIds.layout_appbar).gone()
            findViewById<MotionLayout>(ViewIds.ml_bottom_layout).gone()
            findViewById<AppCompatImageView>(ViewIds.ic_chosen).gone()

            findViewById<TextView>(ViewIds.btn_next).gone()

        }else if (subFrom == "from_home") {
            findViewById<TextView>(ViewIds.btn_next).visible()
        }
    }


    /**
     * Returns a view by id through viewCache; a null result is stored but looked up again on the
     * next call.
     */
    fun findViewCached(pId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache?.get(pId)
        if (view == null) {
            view = findViewById(pId)
            viewCache?.put(pId, view)
        }
        return view
    }

    /**
     * Shows a rounded thumbnail for each chosen item; its list is the same chosenList object the
     * activity edits.
     */
    inner class ChosenMediaAdapter(datas: MutableList<LocalMedia>): BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_media_chosen, datas) {
        override fun convert(holder: BaseViewHolder, item: LocalMedia) {
            GlideImageUtils.loadRoundedImage(holder.getView(R.id.ic_media), item.path, 10f)
        }
    }

    /**
     * Rows of the "from_edit" default list; the checkbox shows isChecked, durations stay hidden,
     * and the checkbox is hidden in logo mode.
     */
    inner class DefaultMediaAdapter(datas: MutableList<LocalMedia>):
            BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_media_selector, datas) {
        override fun convert(holder: BaseViewHolder, item: LocalMedia) {
            LogUtils.logDebug("MediaDefaultAdapter ${item.path}")
            GlideImageUtils.loadImage(holder.getView<ImageView>(R.id.ic_media), item.path)
            val cbSelect: CommonB11_1 = holder.getView(R.id.cb_select)

            cbSelect.isSelected = item.isChecked

            holder.setGone(R.id.tv_duration, true) // 默认隐藏时间

            if (subFrom == "from_logo_edit") {
                cbSelect.gone()
            }
        }

    }

    /**
     * Grid cells with a thumbnail and, for videos only, the formatted duration; the LoadMoreModule
     * interface turns on paging for loadMoreMedia.
     */
    private inner class MediaGridAdapter(datas: MutableList<LocalMedia>):
            BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_media_selector_v2, datas),LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: LocalMedia) {
            GlideImageUtils.loadImage(holder.getView<ImageView>(R.id.ic_media), item.path)

            if (MimeTypeUtils.isVideo(item.mimeType)) {
                // 视频显示时长
                val duration = TimeFormat.formatDuration(item.duration)
                holder.setText(R.id.tv_duration, duration)
                holder.setGone(R.id.tv_duration, false)
            } else {
                holder.setGone(R.id.tv_duration, true)
            }

        }
    }

    /**
     * Maps the paging footer's loading, complete, end and fail states to views in view_load_more.
     */
    private inner class LoadMoreFooterView : BaseLoadMoreView() {
        override fun getRootView(parent: ViewGroup): View {
            return parent.getItemView(R.layout.view_load_more)
        }

        override fun getLoadingView(holder: BaseViewHolder): View {
            return holder.getView<View>(R.id.load_more_loading_view)
        }

        override fun getLoadComplete(holder: BaseViewHolder): View {
            return holder.getView(R.id.load_more_load_complete_view)
        }

        override fun getLoadEndView(holder: BaseViewHolder): View {
            return holder.getView(R.id.load_more_load_end_view)
        }

        override fun getLoadFailView(holder: BaseViewHolder): View {
            return holder.getView(R.id.load_more_load_fail_view)
        }
    }
}
