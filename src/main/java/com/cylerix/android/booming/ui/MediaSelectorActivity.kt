/*
 * Lets the user pick local images and videos, either from device folders or from a default set,
 * into an ordered strip. The selection is then copied into the app cache, and the result either
 * opens ChooseStyleActivity or rewrites the current template's clip list. MediaLoader feeds folder
 * pages into SelectorMediaAdapter. Taps, which go through SelectorItemClickListener, and the
 * strip's close button keep chosenList, selectedMedia, selectedPaths and chosenPaths in step, and
 * updateChosenCount refreshes the counter and the title button after each change. The intent_from
 * extra read in initView picks the mode (from_edit, from_logo_edit or from_home), and
 * initRepeatScenes only finds scenes if initView has set it first. The folder dialog keeps each
 * folder's loaded pages, so switching back to a folder restores them without reloading.
 */
package com.cylerix.android.booming.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.base.coustom.SpaceItemDecoration
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.EncryptUtils
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.dialog.SelectMediaFileDialog
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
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
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.UuidUtils
import com.cylerix.android.booming.utils.getMimeType
import com.cylerix.common.view.CommonB11_1
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.File
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.activity_media_selector.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import analytics.sdk.event.core.Analytics
import analytics.sdk.event.core.AppLogger
import com.cylerix.android.base.utils.ScreenUtils

class MediaSelectorActivity : BaseActivity() {
    /**
     * Index, in the dialog's folder list, of the folder whose media the grid shows.
     * updateFolderInfo and restoreFolder use it to find that folder's cached pages.
     */
    private var selectedFolderIndex: Int = 0

    /**
     * Backs recycler_chosen. chosenList is passed to it as its data, so the code changes
     * chosenList and then only notifies this adapter.
     */
    var chosenAdapter: MediaSelectorActivity.ChosenMediaAdapter? = null

    /**
     * Backs the paged folder grid in recycler_media. Its data list is replaced with setNewInstance
     * or setList when the folder changes.
     */
    private var selectorAdapter: MediaSelectorActivity.SelectorMediaAdapter? = null

    /**
     * Built only by initDefaultRecycle in from_edit mode and null in other modes, so every use
     * checks it first.
     */
    private var defaultAdapter: DefaultMediaAdapter? = null

    /**
     * Whether the loader reported more pages for the current folder. loadMoreMedia reads it before
     * issuing a request.
     */
    private var hasMoreMedia: Boolean = false

    private var dragFromPosition: Int = 0

    /**
     * Sent as the parameter of the save-click analytics event in from_edit mode; the event is
     * skipped when the extra is missing.
     */
    private var subFrom: String? = ""

    /**
     * Mode string from the intent_from extra. When the extra is missing it is null, no mode branch
     * matches, and the screen keeps its default layout.
     */
    private var fromWhere: String? = ""

    /**
     * 运行日志
     */
    private val logTag = "MediaSelectorFragment -> "

    /**
     * Stays -1 until the first folder loads. It is set to 1 for each newly loaded folder and
     * incremented before each load-more request, so it always names the last page requested.
     */
    private var pageIndex: Int = -1

    /**
     * 文件夹id
     */
    private var folderId: Long = -1

    /**
     * 列表是否是展开状态
     */
    private var bottomExpanded: Boolean = true

    /**
     * 最大选择数量
     */
    private var maxSelectCount: Int = 15

    /**
     * 实际选择
     */
    private var selectedMedia: ArrayList<LocalMedia> = ArrayList()

    /**
     * Paths picked from folder grids. They are handed to MediaLoader with page requests and
     * re-marked as checked by applySelectedPaths when a cached folder is restored.
     */
    private var selectedPaths: ArrayList<String> = ArrayList()

    /**
     * Paths removed through the strip's close button. clearRemovedSelection uses them to uncheck
     * matching items in folder data that was loaded earlier.
     */
    private var chosenPaths: ArrayList<String> = ArrayList()

    /**
     * Exposed to outside code through getPreviewList in the companion.
     */
    var previewList: ArrayList<LocalMedia> = ArrayList()

    /**
     * Only the grid's starting list. Once setNewInstance or setList runs, the adapter holds a
     * different list, and this one is no longer what it shows.
     */
    private var mediaList: ArrayList<LocalMedia> = ArrayList()

    /**
     * Data list of defaultAdapter.
     */
    private var defaultMediaList: ArrayList<LocalMedia> = ArrayList()

    /**
     * Ordered picks shown in the strip. This order is what copyMediaFile walks and, in edit mode,
     * the order of the resulting clips.
     */
    private var chosenList: MutableList<LocalMedia> = ArrayList()

    /**
     * Created on first use. Besides picking folders, it stores each folder's loaded data, page
     * index and hasMore flag.
     */
    val dialog: SelectMediaFileDialog? by lazy { SelectMediaFileDialog() }

    init {
        object : OnItemDragListener {
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtils.logVerbose("$logTag onItemDragEnd $chosenList")
                if (pos != getDragFromPosition()) {
                    setDragFromPosition(0)
                    LogUtils.logVerbose("$logTag onItemDragEnd $chosenList")
                }
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
                LogUtils.logVerbose("$logTag move from: " + source.adapterPosition + " to: " + target.adapterPosition)
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                setDragFromPosition(pos)
            }
        }
    }

    /**
     * Scenes the template lets repeat. Those found among the template's own scenes are added
     * first; the rest are appended later from the loaded style. nextRepeatScene hands them out.
     */
    private val repeatScenes = ArrayList<VdScene>()

    /**
     * Repeat ids matched in the template's scenes. initRepeatScenes uses this list to tell which
     * ids must be looked up in the style.
     */
    private val repeatSceneIds = ArrayList<String>()

    /**
     * Cursor into repeatScenes for nextRepeatScene; it wraps to 0 after the last scene.
     */
    private var repeatIndex = 0

    // Hands out the repeatable scenes in turn, starting over after the last one
    private fun nextRepeatScene(): VdScene {
        AppLogger.log("MediaSelect templateId" + Constant.getTemplate().templateId + " styleId" + Constant.getTemplate().styleId)
        // Indexes repeatScenes directly, so an empty list throws here. For example, with scenes A
        // and B, successive calls return A, B, A, B.
        val scene = repeatScenes[repeatIndex]
        repeatIndex++
        if (repeatIndex == repeatScenes.size) {
            repeatIndex = 0
        }
        return scene
    }

    /**
     * Maps the load-more states of the grid's footer to the matching child views of
     * view_load_more.
     */
    private inner class LoadMoreFooter : BaseLoadMoreView() {
        override fun getLoadingView(holder: BaseViewHolder): View {
            return holder.getView(R.id.load_more_loading_view)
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

        override fun getRootView(parent: ViewGroup): View {
            return parent.getItemView(R.layout.view_load_more)
        }
    }

    /**
     * The adapters are built before updateChosenCount and loadAllMedia, so the count and the
     * folder callback find them in place. initRepeatScenes reads fromWhere, which initView sets.
     */
    override fun initData() {
        initChosenRecycle()
        initSelectorRecycle()
        updateChosenCount()
        loadAllMedia()
        initRepeatScenes()
    }

    override fun initListener() {
        // bottomExpanded becomes true only when a transition ends in the R.id.start state. This
        // keeps the flag matched to the panel, also after the user drags it.
        ml_bottom_layout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}

            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
                LogUtils.logDebug("TransitionListener onTransitionStarted start$startId end$endId")
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                LogUtils.logDebug("TransitionListener onTransitionCompleted $currentId")
                this@MediaSelectorActivity.bottomExpanded = currentId == R.id.start
            }
        })

        tv_selector.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tells the dialog which folder to mark as current before showing it.
                this@MediaSelectorActivity.dialog?.selectFolder(this@MediaSelectorActivity.getSelectedFolderIndex())
                this@MediaSelectorActivity.dialog?.show(this@MediaSelectorActivity.supportFragmentManager, "")
            }
        })

        // Every scroll state change in the grid, including the one when scrolling stops, asks for
        // the panel to collapse. The call does nothing if the panel is already collapsed.
        recycler_media.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                toggleBottomSheet(true)
            }
        })
    }

    // true collapses the bottom panel, false expands it; both go through the toggle button
    private fun toggleBottomSheet(collapse: Boolean) {
        // Calls that come within ClickUtils' fast-click window are dropped, so a request made
        // right after another one can be ignored.
        if (ClickUtils.isFastClick()) return

        if (collapse) {
            if (this@MediaSelectorActivity.bottomExpanded) {
                // The flag is set before the click so that a second call before the transition
                // ends does not click again. onTransitionCompleted later sets it from the state
                // the panel actually reached.
                this@MediaSelectorActivity.bottomExpanded = false
                btn_toggle.performClick()
            }
        } else if (!this@MediaSelectorActivity.bottomExpanded) {
            this@MediaSelectorActivity.bottomExpanded = true
            btn_toggle.performClick()
        }
    }

    /**
     * Works only in from_edit mode. If a repeat id matches several template scenes, each of them
     * is added.
     */
    private fun initRepeatScenes() {
        if (fromWhere == "from_edit") {
            Constant.getTemplate().repeatScene?.forEachIndexed { _, repeatId ->
                Constant.getTemplate().scenes.forEach { scene ->
                    if (scene.id == repeatId) {
                        repeatSceneIds.add(repeatId)
                        repeatScenes.add(scene)
                    }
                }
            }

            // Example: repeatScene [a, b, c] with template scenes holding a and c gives
            // repeatSceneIds [a, c]. Because 2 < 3, b is looked up in the style.
            if (repeatSceneIds.size < Constant.getTemplate().repeatScene.size) {
                val otherRepeatSceneIds = ArrayList<String>()
                Constant.getTemplate().repeatScene.forEach { repeatId ->
                    if (!repeatSceneIds.contains(repeatId)) otherRepeatSceneIds.add(repeatId)
                }

                if (otherRepeatSceneIds.isNotEmpty()) {
                    // The style is read in the background and its scenes are appended when the
                    // read finishes. A save made before then sees only the repeat scenes found in
                    // the template.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val styleId = withContext(Dispatchers.IO) { loadStyleId() }
                        // If no style id comes back, the style is not reloaded and any scenes
                        // already in Constant.vdStyle are used. If the JSON cannot be read,
                        // Constant.vdStyle also stays as it was.
                        styleId?.let { id ->
                            val styleLocalPath = withContext(Dispatchers.IO) { loadStyleLocalPath(id) }
                            val styleJson = JsonUtils.readFileToString(BaseApp.getInstance().context, styleLocalPath)
                            if (styleJson != null) {
                                AppLogger.log("MediaSelectorActivity fromWhere=$fromWhere  initRepeatScenes() >> StyleLocalPath=${id.file} styleId = $id  styleJson=$styleJson ")
                                Constant.vdStyle = JsonUtils.fromJson(styleJson, VdStyle::class.java)
                            }
                        }
                        Constant.vdStyle?.scenes?.forEach { scene ->
                            otherRepeatSceneIds.forEach { repeatId ->
                                if (scene.id == repeatId) repeatScenes.add(scene)
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun initChosenRecycle() {
        chosenAdapter = ChosenMediaAdapter(chosenList)
        // Clicks on both child views are routed to the listener below, but only ic_close is acted
        // on there.
        chosenAdapter?.addChildClickViewIds(R.id.ic_close, R.id.ic_media)
        val manager = LinearLayoutManager(applicationContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recycler_chosen.layoutManager = manager
        recycler_chosen.addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(15f), DensityUtils.dp2px(1f)))
        recycler_chosen.adapter = chosenAdapter
        chosenAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                LogUtils.logDebug("mediaChosenAdapter setOnItemChild")
                val media = adapter.getItem(position) as LocalMedia
                if (view.id == R.id.ic_close) {

                    // -33 marks clips taken from the template, -34 marks default media
                    if (media.id == -33L || media.id == -34L) {
                        // A default item removed from the strip is also unchecked in the default
                        // grid, so its tick clears. Template clips are only taken out of the
                        // strip.
                        if (-34L == media.id) {
                            if (defaultAdapter != null) {
                                defaultAdapter!!.getItem(defaultAdapter!!.getItemPosition(media))?.apply {
                                    isChecked = false
                                }
                                defaultAdapter!!.notifyItemChanged(defaultAdapter!!.getItemPosition(media))
                            }
                        }
                    } else {
                        //取消选择后移除列表
                        selectedMedia.remove(media)
                        selectedPaths.remove(media.path)

                        if (media.id == folderId) {
                            if (selectorAdapter != null) {
                                selectorAdapter!!.getItem(selectorAdapter!!.getItemPosition(media))?.apply {
                                    isChecked = false
                                }
                                selectorAdapter!!.notifyItemChanged(selectorAdapter!!.getItemPosition(media))
                            }

                        } else {
                            // The path is recorded so that folders cached elsewhere drop the check
                            // too. In the grid on screen, checked items are matched by path, since
                            // the strip entry may be a different object from the grid item.
                            chosenPaths.add(media.path)
                            if (selectorAdapter != null) {
                                val mediaList = selectorAdapter!!.data.filter { it.isChecked }
                                for (item in mediaList) {
                                    if (item.path == media.path) {
                                        item.isChecked = false
                                        selectorAdapter!!.notifyItemChanged(selectorAdapter!!.getItemPosition(item))
                                    }
                                }
                            }
                        }
                    }
                    // chosenList is the strip's data, so removing the item here and notifying at
                    // the clicked position keeps the two aligned.
                    chosenList.remove(media)
                    updateChosenCount()
                    adapter.notifyItemRemoved(position)
                }
            }
        })
    }

    /**
     * A tap toggles the item's membership in chosenList. contains and remove go by LocalMedia
     * equality.
     */
    private fun initDefaultRecycle() {
        defaultAdapter = DefaultMediaAdapter(defaultMediaList)
        recycle_default.layoutManager = GridLayoutManager(this, 3)
        recycle_default.adapter = defaultAdapter
        defaultAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val localMedia = adapter.getItem(position) as LocalMedia

                if (chosenList.contains(localMedia)) {
                    localMedia.isChecked = false
                    chosenAdapter?.remove(localMedia)
                    chosenList.remove(localMedia)
                    updateChosenCount()
                } else {
                    // At maxSelectCount (15 by default), the tap only expands the panel and shows
                    // a toast. It returns before the item is notified, so nothing changes.
                    if (chosenList.size == maxSelectCount) {
                        toggleBottomSheet(false)
                        ToastUtils.showLong(R.string.tv_selector_7)
                        return
                    } else {
                        localMedia.isChecked = true
                        chosenList.add(localMedia)
                        updateChosenCount()
                        this@MediaSelectorActivity.chosenAdapter?.notifyItemInserted(chosenList.size - 1)
                    }
                }

                // The strip scrolls to its end only once the last index is above 3. For example,
                // the fifth pick (index 4) scrolls, but the fourth (index 3) does not.
                if (chosenList.size - 1 > 3) {
                    recycler_chosen.scrollToPosition(chosenList.size - 1)
                }

                adapter.notifyItemChanged(position)
                // Each accepted tap asks for the panel to expand so that the strip is visible.
                toggleBottomSheet(false)
            }
        })
    }

    private fun initSelectorRecycle() {
        selectorAdapter = SelectorMediaAdapter(mediaList)
        // Scrolling to the grid's end calls loadMoreMedia, and item taps go to
        // SelectorItemClickListener, which is given this activity.
        selectorAdapter?.loadMoreModule?.loadMoreView = LoadMoreFooter()
        selectorAdapter?.loadMoreModule?.isEnableLoadMore = true
        selectorAdapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreMedia()
            }
        })
        recycler_media.layoutManager = GridLayoutManager(this, 3)
        recycler_media.adapter = selectorAdapter
        selectorAdapter?.setOnItemClickListener(SelectorItemClickListener(this))
    }

    @SuppressLint("StringFormatInvalid")
    fun updateChosenCount() {
        // Logo mode hides the title button and the bottom panel, so no count is shown there.
        if (fromWhere == "from_logo_edit") {
            return
        }
        if (chosenList.size > 0) {
            // The button shows t6 when something is picked and t5 when nothing is. Example with 3
            // picks: "3" in c5, then "/15", then text_max formatted with "15", both in t1.
            titleBar.setPageRightBtn(applicationContext, -1, R.string.text_next, resources.getColor(R.color.t6))
        } else {
            titleBar.setPageRightBtn(applicationContext, -1, R.string.text_next, resources.getColor(R.color.t5))
        }

        val tvNumText = tv_num
        val spanUtils = SpanUtils()
        spanUtils.append(chosenList.size.toString())
        spanUtils.setForegroundColor(ContextCompat.getColor(this, R.color.c5))
        spanUtils.append("/" + maxSelectCount)
        spanUtils.setForegroundColor(ContextCompat.getColor(this, R.color.t1))
        spanUtils.append(getString(R.string.text_max, maxSelectCount.toString()))
        spanUtils.setForegroundColor(ContextCompat.getColor(this, R.color.t1))

        tvNumText.text = spanUtils.create()
    }

    /**
     * 加载文件夹列表
     */
    private fun loadAllMedia() {
        val mediaLoader = MediaLoader.getInstance(this)
        mediaLoader.loadAllMedia(LoadAllMediaCallback(this))
    }

    private fun loadMoreMedia() {
        // Without more pages, the footer is set to its end state and no request is made. This is
        // the only guard against paging past the last page.
        if (this@MediaSelectorActivity.hasMoreMedia) {
            this@MediaSelectorActivity.selectorAdapter?.loadMoreModule?.isEnableLoadMore = true

            this@MediaSelectorActivity.pageIndex++

            MediaLoader.getInstance(this@MediaSelectorActivity).loadPageMediaData(this@MediaSelectorActivity.folderId, this@MediaSelectorActivity.pageIndex, 60, this@MediaSelectorActivity.selectedPaths, object : LocalMediaFolderCallback<LocalMedia> {
                // Pages are 60 items. The callback is ignored once the activity is finishing. An
                // empty page ends paging; a non-empty one is appended and the footer is reset for
                // the next load.
                override fun onFolderLoaded(result: MutableList<LocalMedia>, total: Int, hasMore: Boolean) {
                    if (this@MediaSelectorActivity.isFinishing) {
                        return
                    }
                    this@MediaSelectorActivity.setHasMore(hasMore)
                    if (result.size > 0) {
                        this@MediaSelectorActivity.selectorAdapter?.addData(result)
                        this@MediaSelectorActivity.selectorAdapter?.loadMoreModule?.loadMoreComplete()
                        return
                    }
                    this@MediaSelectorActivity.selectorAdapter?.loadMoreModule?.loadMoreEnd()
                }
            })
        } else {
            this@MediaSelectorActivity.selectorAdapter?.loadMoreModule?.loadMoreEnd()
        }
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMoreMedia = hasMore
    }

    // Saves the loaded page state of the current folder in the folder dialog
    fun updateFolderInfo() {
        // Writes to the folder at selectedFolderIndex. It must therefore run before that index is
        // moved to a new folder, and restoreFolder later reads these values back.
        dialog?.getFolder(this@MediaSelectorActivity.selectedFolderIndex)?.also { folder ->
            folder.setData(this@MediaSelectorActivity.selectorAdapter?.data)
            folder.setCurrentDataPage(this@MediaSelectorActivity.pageIndex)
            folder.setHasMore(this@MediaSelectorActivity.hasMoreMedia)
        }
    }

    // Deselects media whose paths were removed from the chosen list while another folder was shown
    private fun clearRemovedSelection(list: List<LocalMedia>) {
        // When no path has been removed through the strip, nothing is unchecked.
        if (chosenPaths.isNotEmpty()) {
            list.filter { it.isChecked }.forEach { media ->
                if (chosenPaths.contains(media.path)) {
                    media.isChecked = false
                }
            }
        }
    }

    private fun applySelectedPaths(list: List<LocalMedia>) {
        // Only sets checks and never clears them. restoreFolder runs clearRemovedSelection first,
        // so removed paths are unchecked before selected ones are marked.
        list.filter { selectedPaths.contains(it.path) }.forEach { it.isChecked = true }
    }

    // Shows the data already loaded for the folder at the given index, if there is any
    private fun restoreFolder(index: Int): Boolean {
        val folder = dialog?.getFolder(index)
        // A folder with null or empty data counts as never loaded. Returning false makes the
        // caller fetch page 1.
        if (folder != null && folder.data != null && folder.data.size > 0) {
            clearRemovedSelection(folder.data)
            applySelectedPaths(folder.data)
            selectorAdapter?.setNewInstance(folder.data)
            pageIndex = folder.currentDataPage
            hasMoreMedia = folder.isHasMore
            recycler_media.scrollToPosition(0)
            return true
        }
        return false
    }

    /**
     * Expects selectedFolderIndex to already point at the new folder. Passing the current folderId
     * does nothing.
     */
    fun switchFolder(newFolderId: Long) {
        if (folderId != newFolderId) {
            folderId = newFolderId
            if (!restoreFolder(selectedFolderIndex)) {
                pageIndex = 1
                // A fresh folder starts at page 1 and passes selectedPaths to the loader. Its data
                // then only goes through clearRemovedSelection before it replaces the grid's list.
                MediaLoader.getInstance(this).loadPageMedia(newFolderId, pageIndex, selectedPaths, object : LocalMediaFolderCallback<LocalMedia> {
                    override fun onFolderLoaded(data: MutableList<LocalMedia>, total: Int, hasMore: Boolean) {
                        this@MediaSelectorActivity.setHasMore(hasMore)
                        clearRemovedSelection(data)
                        this@MediaSelectorActivity.selectorAdapter?.setNewInstance(data)
                        recycler_media.smoothScrollBy(0, 0)
                        recycler_media.scrollToPosition(0)
                    }
                })
            }
        }
    }

    fun setBottomExpanded(expanded: Boolean) {
        this.bottomExpanded = expanded
    }

    fun getSelectedFolderIndex(): Int {
        return this.selectedFolderIndex
    }

    fun setSelectedFolderIndex(index: Int) {
        this.selectedFolderIndex = index
    }

    fun getDragFromPosition(): Int {
        return this.dragFromPosition
    }

    fun setDragFromPosition(position: Int) {
        this.dragFromPosition = position
    }

    fun getLogTag(): String {
        return this.logTag
    }

    override fun onTitleRightTipPressed() {
        // Does nothing while the strip is empty. Outside from_edit mode, the copied media are sent
        // to ChooseStyleActivity under the key "mediaList", and this screen stays open.
        if (this.chosenList.size > 0) {
            MainScope().launch {
                if (fromWhere != "from_edit") {
                    val intent = Intent(applicationContext, ChooseStyleActivity::class.java)
                    val loadingLayout = loading
                    loadingLayout.show()
                    // While copying, the button is shown in t11 with false passed, and afterwards
                    // in c5 with true passed.
                    titleBar.setPageRightBtn(applicationContext, -1, R.string.text_next, resources.getColor(R.color.t11), false)
                    val mediaModels = copyMediaFile()
                    loadingLayout.hide()
                    titleBar.setPageRightBtn(applicationContext, -1, R.string.text_next, resources.getColor(R.color.c5), true)
                    intent.putExtra("mediaList", mediaModels)
                    startActivity(intent)
                    return@launch
                }
                this@MediaSelectorActivity.subFrom?.let {
                    Analytics.logEvent("VidEdit_Media_Add_Save_Click", it)
                }

                var changedMedia = false

                val loadingLayout = loading
                loadingLayout.show()
                titleBar.setPageRightBtn(applicationContext, -1, R.string.text_next, resources.getColor(R.color.t11), false)
                val mediaModels = this@MediaSelectorActivity.copyMediaFile()
                loadingLayout.show()
                titleBar.setPageRightBtn(applicationContext, -1, R.string.text_next, resources.getColor(R.color.c5), true)

                // copyMediaFile builds each MediaModel with a cache path, so every mediaPath it
                // returns is set.
                val filePaths = mediaModels.map { it.mediaPath!! }
                val mediaList = kotlin.collections.ArrayList<ClipAttr>()

                // Existing template clips whose url matches a copied path are kept as they are,
                // with their ids and attributes.
                val clipAttrUrls = arrayListOf<String?>()
                Constant.getTemplate().clipAttrs.forEach {
                    if (filePaths.contains(it.url)) {
                        mediaList.add(it)
                        clipAttrUrls.add(it.url)
                    }
                }

                // Each copied path with no matching clip becomes a new clip with a fresh UUID,
                // centered at 0.5, 0.5, scale 1, start time 0, no filter, and its type taken from
                // the path's mime type.
                val newAddedUrls = arrayListOf<String>().also {
                    filePaths.forEach { path ->
                        if (!clipAttrUrls.contains(path)) it.add(path)
                    }
                }

                newAddedUrls.forEach {
                    mediaList.add(ClipAttr().apply {
                        this.id = UuidUtils.randomUuid()
                        this.url = it
                        this.center = AspectsPointF.create(0.5f, 0.5f)
                        this.scaleX = AspectsFloat.create(1.0f)
                        this.scaleY = AspectsFloat.create(1.0f)
                        this.type = getMimeType(it)
                        this.startTime = 0L
                        this.sceneInsertIndex = 0
                        this.filterUrl = null
                    })
                }

                val filterMediaList = ArrayList<ClipAttr>()
                // With equal counts, clips are put in chosen order and each one takes the
                // sceneInsertIndex of the template clip at the same position. Example: slots 0, 2
                // and 4 stay the same while the clips in them change.
                if (Constant.getTemplate().clipAttrs.size == mediaModels.size) {
                    mediaModels.forEachIndexed { index, it ->
                        mediaList.filter { it1 -> it.mediaPath == it1.url }.forEach {
                            it.sceneInsertIndex = Constant.getTemplate().clipAttrs.get(index).sceneInsertIndex
                            filterMediaList.add(it)
                        }
                    }
                } else {
                    // Otherwise the clips are put in chosen order, and each one gets a scene slot
                    // from the clip count and the scene count.
                    mediaModels.forEach { it ->
                        mediaList.filter { it1 -> it.mediaPath == it1.url }.forEach {
                            filterMediaList.add(it)
                        }
                    }

                    // sceneCount is read before any repeat scene is inserted, so the comparison
                    // below uses the template's original scene count.
                    val sceneCount = Constant.getTemplate().scenes.size
                    LogUtils.logDebug("initMedia  size = ${filterMediaList.size} sceneCount = ${sceneCount}")
                    when {
                        // Example with 4 scenes and 6 clips: clips 4 and 5 each insert a repeat
                        // scene before the last scene (at index 3, then at 4), so the original
                        // last scene stays last. The clips get indexes 0 to 5.
                        filterMediaList.size >= sceneCount -> {
                            // one clip per scene; extra clips get repeatable scenes inserted before the last scene
                            filterMediaList.forEachIndexed { index, it ->
                                if (index >= sceneCount && repeatScenes.isNotEmpty()) {
                                    // nextRepeatScene indexes repeatScenes directly, so it is
                                    // only called when at least one repeat scene exists.
                                    val emptyScene = this@MediaSelectorActivity.nextRepeatScene()
                                    Constant.getTemplate().scenes.add(Constant.getTemplate().scenes.size - 1, emptyScene)
                                }
                                it.sceneInsertIndex = index
                            }
                        }
                        // With no clips, no index is assigned.
                        filterMediaList.size == 0 -> {

                        }
                        else -> {
                            // Fewer clips than scenes spreads the clips out. Example with 6 scenes
                            // and 3 clips: quotient 2 and remainder 0 give slots 0, 2 and 4.
                            val quotient = sceneCount / filterMediaList.size
                            val remainder = sceneCount % filterMediaList.size
                            LogUtils.logDebug("initMedia  quotient = $quotient  remainder=$remainder")
                            if (remainder == 0) {
                                filterMediaList.forEachIndexed { index, it ->
                                    it.sceneInsertIndex = index * quotient
                                }
                            } else {
                                // Example with 8 scenes and 3 clips: quotient 2 and remainder 2
                                // (equal to size - 1) give 0, 2, 5. With 7 scenes: remainder 1,
                                // and since 2 <= 3 - 1, the slots are 0, 2, 4.
                                filterMediaList.forEachIndexed { index, it: ClipAttr ->
                                    it.sceneInsertIndex = when {
                                        index == 0 -> index
                                        index == 1 -> quotient
                                        remainder == filterMediaList.size - 1 -> index * quotient + 1
                                        index <= filterMediaList.size - remainder -> index * quotient
                                        else -> index * quotient + 1
                                    }
                                }
                            }

                        }
                    }
                }

                if (Constant.getTemplate().clipAttrs.size == filterMediaList.size) {
                    Constant.getTemplate().clipAttrs.forEachIndexed { index, attr ->
                        changedMedia = !(attr.id == filterMediaList[index].id)
                    }
                } else {
                    // A different clip count is always reported as a change.
                    changedMedia = true
                }

                if (changedMedia) {
                    Constant.getTemplate().clipAttrs = filterMediaList
                }

                // Result code 100 carries isChangeMedia, so the caller knows whether the
                // template's clip list was replaced.
                setResult(100, Intent().apply {
                    putExtra("isChangeMedia", changedMedia)
                })
                finish()
            }
        }
    }

    /**
     * Runs on the IO dispatcher and walks chosenList in order. An exception ends the loop, and the
     * models built so far are returned, so the list can be shorter than chosenList.
     */
    suspend fun copyMediaFile(): ArrayList<MediaModel> = withContext(Dispatchers.IO) {
        val list = ArrayList<MediaModel>()
        try {
            for (localMedia in chosenList) {
                AppLogger.log("copyMediaFile path:" + localMedia.path + " realPath:" + localMedia.realPath)
                if (localMedia.fileName.isNullOrEmpty()) {
                    // The cache name below needs a file name. A missing one is taken from
                    // realPath, and the case is reported through AppLogger.
                    localMedia.fileName = FileUtils.getFileNameFromPath(localMedia.realPath)
                    val message = "copyMediaFile fileName:" + localMedia.fileName + " path:" + localMedia.path + " realPath:" + localMedia.realPath
                    AppLogger.report(Throwable(message))
                }
                // The cache name combines the md5 of realPath with the file name, so a file
                // already copied from the same source is found and reused.
                val destFile = File(application.cacheDir, EncryptUtils.md5(localMedia.realPath) + "_" + localMedia.fileName)
                // The cache file is keyed by the source path and file name, so an existing copy of
                // the same source is reused and not copied again.
                if (destFile.exists()) {
                    list.add(MediaModel(localMedia.fileName, localMedia.mimeType, destFile.path))
                } else {
                    val srcFile = File(localMedia.realPath)
                    // large images are downscaled and re-encoded instead of copied
                    val copied = if (FileUtils.isImageFile(localMedia.realPath) && srcFile.length() > 3145728) {
                        val degree = BitmapUtils.readExifRotation(localMedia.realPath)
                        LogUtils.logDebug("copyMediaFile srcFile.exists() =" + srcFile.exists() + " srcFile.length()=" + srcFile.length()
                                + " degree=" + degree + " destFile=" + destFile.absolutePath + "  srcFile.length()="
                                + srcFile.length() + " compressBySampleSize 前 " + BitmapFactory.decodeFile(localMedia.realPath).byteCount)
                        var bitmap = BitmapUtils.loadScaledBitmap(localMedia.realPath, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), true)
                        if (degree > 0) {
                            bitmap = BitmapUtils.rotate(degree, bitmap)
                        }
                        if (bitmap != null) {
                            try {
                                val stream = FileOutputStream(destFile)
                                bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream)
                                stream.flush()
                                stream.close()
                            } catch (e: Exception) {
                                LogUtils.logDebug(logTag + " bitmap compress error " + e)
                            }
                        }
                        LogUtils.logDebug("copyMediaFile destFile.exists() =" + destFile.exists() + " destFile.length = " + destFile.length()
                                + " degree=" + degree + " destFile=" + destFile.absolutePath + "  srcFile.length()="
                                + srcFile.length() + " compressBySampleSize 前 " + BitmapFactory.decodeFile(localMedia.realPath).byteCount)
                        true
                    } else {
                        FileUtils.copyFile(srcFile.path, destFile.path)
                    }
                    // A plain copy is added only when FileUtils.copyFile reports success.
                    if (copied) {
                        list.add(MediaModel(localMedia.fileName, localMedia.mimeType, destFile.path))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        list
    }

    /**
     * Copies one item, for the logo pick, into the same cache name that the list version uses. It
     * returns that cache path whether the file was reused or newly copied.
     */
    suspend fun copyMediaFile(localMedia: LocalMedia): String = withContext(Dispatchers.IO) {
        val destFile = File(application.cacheDir, EncryptUtils.md5(localMedia.realPath) + "_" + localMedia.fileName)
        if (destFile.exists()) {
            MediaModel(localMedia.fileName, localMedia.mimeType, destFile.path)
        } else {
            FileUtils.copyFile(localMedia.realPath, destFile.path)
        }
        LogUtils.logDebug("REQUEST_CODE_MEDIA_CHOOSE_LOGO  copyMediaFile  destFile.path=" + destFile.path)
        destFile.path
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_media_selector
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both extras are read here. Mode checks elsewhere, including initRepeatScenes, depend on
        // these values.
        fromWhere = intent.getStringExtra("intent_from")
        subFrom = intent.getStringExtra("intent_subfrom")

        initTitleBar()

        titleBar.setPageTitle(if (fromWhere == "from_logo_edit") R.string.text_choose_logo else R.string.booming_app_name)

        layout_default_video.hide()

        if (fromWhere == "from_edit") {
            initDefaultRecycle()
            titleBar.setPageRightBtn(applicationContext, -1, R.string.text_save, resources.getColor(R.color.t5))
            Constant.getTemplate().clipAttrs.forEach {
                // Template clips enter the strip with their url as path and id -33, so the close
                // handler leaves them out of the folder and selection bookkeeping.
                this.chosenList.add(LocalMedia(it.url, FileUtils.getFileNameFromPath(it.url), getMimeType(it.url), -33L))
            }

            if (Constant.getTemplate().templateId != -1) {
                // Template media are loaded only for a real template, one whose templateId is not
                // -1.
                lifecycleScope.launch(Dispatchers.IO) {
                    loadTemplateMedia()
                }
            }
        } else if (fromWhere == "from_logo_edit") {
            LogUtils.logDebug("FROM_LOGO_EDIT >>> ")
            layout_appbar.hide()
            ml_bottom_layout.hide()
            titleBar.setPageRightGone()
        } else if (fromWhere == "from_home") {
            titleBar.setPageRightBtn(applicationContext, -1, R.string.text_next, resources.getColor(R.color.t5))
        }
    }

    /**
     * The first folder in the list becomes the initial one. Its first page is requested without
     * selectedPaths, since nothing has been picked yet.
     */
    fun onFoldersLoaded(results: List<LocalMediaFolder>) {
        if (results.isEmpty()) {
            return
        }
        val folder = results[0]
        this.pageIndex = 1
        this.folderId = folder.bucketId
        val mediaLoader = MediaLoader.getInstance(this)
        mediaLoader.loadPageMedia(this.folderId, this.pageIndex, null, object : LocalMediaFolderCallback<LocalMedia> {
            override fun onFolderLoaded(result: MutableList<LocalMedia>, total: Int, hasMore: Boolean) {
                if (this@MediaSelectorActivity.isFinishing) {
                    return
                }
                if (this@MediaSelectorActivity.selectorAdapter != null) {
                    // hasMoreMedia is set to true whatever the loader reported, so the first
                    // load-more always queries. An empty page then ends paging.
                    this@MediaSelectorActivity.setHasMore(true)
                    if (hasMore) {
                        // An empty first page that still reports more pages leaves the grid as it
                        // was.
                        if (result.size == 0) {
                            return
                        }
                    }
                    this@MediaSelectorActivity.selectorAdapter?.setList(result)
                }
            }
        })
    }

    private inner class SelectorMediaAdapter(data: MutableList<LocalMedia>) : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_media_selector, data), LoadMoreModule {
        /**
         * Binds a thumbnail and a checkbox that mirrors isChecked. Videos show their formatted
         * duration, and other media hide that label.
         */
        override fun convert(holder: BaseViewHolder, item: LocalMedia) {
            (item.also {
                GlideImageUtils.loadImage(holder.getView<ImageView>(R.id.ic_media), it.path)
            }).apply {
                val checkBox = holder.getView<CommonB11_1>(R.id.cb_select)
                checkBox.isSelected = this.isChecked
                // Logo mode picks a single file, so the checkbox is hidden. The mode is fixed for
                // the activity, so recycled views never need it shown again.
                if (this@MediaSelectorActivity.fromWhere == "from_logo_edit") {
                    checkBox.hide()
                }

                if (MimeTypeUtils.isVideo(this.mimeType)) {
                    holder.setText(R.id.tv_duration, TimeFormat.formatDuration(this.duration))
                    holder.setGone(R.id.tv_duration, false)
                } else {
                    holder.setGone(R.id.tv_duration, true)
                }
            }
        }
    }

    /**
     * Uses the same item layout as the folder grid but never shows a duration.
     */
    inner class DefaultMediaAdapter(data: MutableList<LocalMedia>) : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_media_selector, data) {
        override fun convert(holder: BaseViewHolder, item: LocalMedia) {
            LogUtils.logDebug("MediaDefaultAdapter " + item.path)
            GlideImageUtils.loadImage(holder.getView<ImageView>(R.id.ic_media), item.path)
            val checkBox = holder.getView<CommonB11_1>(R.id.cb_select)
            checkBox.isSelected = item.isChecked
            holder.setGone(R.id.tv_duration, true)

            if (this@MediaSelectorActivity.fromWhere == "from_logo_edit") {
                checkBox.hide()
            }
        }
    }

    inner class ChosenMediaAdapter(data: MutableList<LocalMedia>) : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_media_chosen, data) {
        override fun convert(holder: BaseViewHolder, item: LocalMedia) {
            // The strip shows rounded thumbnails with a radius of 10f and no checkbox.
            GlideImageUtils.loadRoundedImage(holder.getView<ImageView>(R.id.ic_media), item.path, 10f)
        }
    }

    /**
     * Gives code outside the class access to an activity's private state. The lists are returned
     * as the live instances, so changes made through them act directly on the activity.
     */
    companion object {
        fun getFromWhere(activity: MediaSelectorActivity) = activity.fromWhere

        fun getSelectedMedia(activity: MediaSelectorActivity) = activity.selectedMedia

        fun getChosenAdapter(activity: MediaSelectorActivity) = activity.chosenAdapter

        fun getChosenList(activity: MediaSelectorActivity) = activity.chosenList

        fun getSelectedPaths(activity: MediaSelectorActivity) = activity.selectedPaths

        fun getChosenPaths(activity: MediaSelectorActivity) = activity.chosenPaths

        fun refreshChosenCount(activity: MediaSelectorActivity) = activity.updateChosenCount()

        fun getMaxSelectCount(activity: MediaSelectorActivity) = activity.maxSelectCount

        fun setBottomSheetState(activity: MediaSelectorActivity, collapse: Boolean) = activity.toggleBottomSheet(collapse)

        fun getFolderIdOf(activity: MediaSelectorActivity) = activity.folderId

        fun getDefaultAdapter(activity: MediaSelectorActivity) = activity.defaultAdapter

        fun getPreviewList(activity: MediaSelectorActivity) = activity.previewList
    }
}
