/*
 * Lets the user pick a template style for media passed in by intent, prepares that style's
 * template with local resources and previews it before handing off to the editor. Picking a style
 * runs initVideoInfo, which loads the style JSON from a stored path or downloads it. downloadRes
 * then resolves each resource the template lists, reusing database links or MD5-matched local
 * files and downloading the rest, with results returning through the DownloadListener callbacks.
 * Once resolved, obtainLocalPathTemplate swaps remote URLs for local paths in the shared json
 * text, initStyleData and initClipAttrList build the template into Constant, and buildVideoEngine
 * feeds it to the preview. isPreparing, isReady, resResMap and the counters carry state between
 * these steps, and a style switch cancels queued downloads before starting over.
 */
package com.cylerix.android.booming.ui.edit

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.coustom.SpaceItemDecoration
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.download.DownloadListener
import com.cylerix.android.booming.download.TASK_KEY
import com.cylerix.android.booming.download.addDownloadListener
import com.cylerix.android.booming.download.addNewTask
import com.cylerix.android.booming.download.cancelAllTasks
import com.cylerix.android.booming.download.isIdle
import com.cylerix.android.booming.download.removeDownloadListener
import com.cylerix.android.booming.event.DialogEvent
import com.cylerix.android.booming.model.MediaModel
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.template.model.scene.aspect.AspectsFloat
import com.cylerix.android.booming.template.model.scene.aspect.AspectsPointF
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.UuidUtils
import com.cylerix.android.booming.utils.ColorPaletteUtils
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.cylerix.android.booming.viewmodel.ChooseStyleVM
import com.blankj.utilcode.util.EncryptUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvitia.video.engine.VideoEngine
import com.syvitia.video.engine.VideoEnginePreview
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChooseStyleActivity : BaseActivity(), DownloadListener {
    /**
     * Observed in initListener; any value it emits restarts preparation of the selected style
     * through initVideoInfo.
     */
    private var downloadProgress = MutableLiveData<Int>()
    /**
     * Cleared by a style switch and set again when obtainLocalPathTemplate starts; while false,
     * the URL replacement loop skips its remaining entries.
     */
    private var isReady = true
    /**
     * Guards initVideoInfo against a second concurrent preparation; a style switch also reads it
     * to decide whether queued downloads must be cancelled.
     */
    private var isPreparing = false
    /**
     * Media from the "mediaList" intent extra, read again on each initClipAttrList call.
     */
    private var modelList: ArrayList<MediaModel>? = null
    lateinit var mStyleAdapter: StyleListAdapter
    /**
     * Adapter position of the highlighted style; the click handler uses it to clear the old item's
     * select flag. Starts at 0, matching the item selectFirstStyle marks.
     */
    var selectedIndex = 0
    /**
     * Chooses the preview aspect ratio in initView: 1 gives 0.5625 (9:16), 2 gives 16:9, 4 gives
     * 1:1, and any other value leaves the preview's own ratio.
     */
    private var mode = 0
    val tag = "ChooseStyleActivity"
    /**
     * Maps each remote resource URL to the local path that replaces it in json; filled by
     * downloadRes and by verified downloads, then read by saveSelectedStyleAndRes and
     * obtainLocalPathTemplate.
     */
    private val resResMap = HashMap<String, String>()
    /**
     * Raw text of the current style template; URL replacements are applied to this string before
     * initStyleData parses it again.
     */
    private var json: String? = ""
    private var selectedStyle: StyleId? = null //当前选中的模板样式
    /**
     * Resource downloads whose MD5 check failed in the current round; any nonzero value ends the
     * round in loadFail.
     */
    private var errorCount = 0
    private var errCount = 0
    /**
     * Counts resources downloadRes queued for download; zero means every resource was already
     * available locally.
     */
    private var finishCount = 0
    var styleList: ArrayList<StyleId> = ArrayList()
    /**
     * Coroutine running obtainLocalPathTemplate, cancelled when the user picks another style.
     */
    private var downloadJob: Job? = null
    val vm: ChooseStyleVM by viewModels()

    /**
     * Created on first use in buildVideoEngine and reused for every style, receiving new scene,
     * layer and music lists on each build.
     */
    private val videoEngine: VideoEngine by lazy {
        VideoEngine()
    }


    override fun getLayoutId(): Int = R.layout.activity_choose_style

    /**
     * The adapter starts on the empty styleList; initData later replaces the field with a new list
     * and passes it in through setList, since the adapter does not see the reassignment by itself.
     */
    @SuppressLint("WrongConstant")
    override fun initView(bundle: Bundle?) {
        initTitleBar()
        titleBar.setPageTitle(getString(R.string.text_choose_style))
        titleBar.setPageRightBtn(
            applicationContext,
            -1,
            R.string.text_create,
            resources.getColor(R.color.t6)
        )
        findViewById<ImageView>(ViewIds.btn_play).isSelected = false
        if (mode == 1) {
            findViewById<VideoEnginePreview>(ViewIds.video_preview).setPreviewAspectRatio(0.5625f)
        } else if (mode == 2) {
            findViewById<VideoEnginePreview>(ViewIds.video_preview).setPreviewAspectRatio(16f / 9f)
        } else if (mode == 4) {
            findViewById<VideoEnginePreview>(ViewIds.video_preview).setPreviewAspectRatio(1f)
        }

        val layoutManager = LinearLayoutManager(applicationContext)
        layoutManager.orientation = OrientationHelper.HORIZONTAL
        findViewById<RecyclerView>(ViewIds.style_list).layoutManager = layoutManager
        mStyleAdapter = StyleListAdapter(styleList)
        findViewById<RecyclerView>(ViewIds.style_list).addItemDecoration(
            SpaceItemDecoration(
                DensityUtils.dp(20f),
                DensityUtils.dp(20f)
            )
        )
        findViewById<RecyclerView>(ViewIds.style_list).adapter = mStyleAdapter
    }

    override fun initData() {
        // Registered before any download can be queued so no completion is missed; onDestroy
        // removes it.
        addDownloadListener(this)
        lifecycleScope.launch(Dispatchers.Main) {
            // The cast requires the view model to return an ArrayList; the field is replaced
            // rather than filled.
            styleList = vm.getAllStyleId() as ArrayList<StyleId>
            // With stored styles the first is selected and prepared at once; otherwise the list is
            // fetched from the time saved under get_style_time, or 0 when none was saved.
            if (!styleList.isNullOrEmpty()) {
                selectFirstStyle()
            } else {
                styleList.clear()
                val lastTime = MmkvUtils.getInstance().getLong("get_style_time", 0)
                loadStyleList(lastTime)
            }
        }

    }

    /**
     * Requires a non-empty styleList, since first() throws on an empty list. Marks item 0 to match
     * selectedIndex's starting value, then starts preparing it.
     */
    fun selectFirstStyle() {
        styleList.first().select = true
        mStyleAdapter.setList(styleList)
        selectedStyle = styleList[0]
        initVideoInfo(selectedStyle!!)
    }

    override fun initListener() {
        // Retry path: clearing isPreparing first lets initVideoInfo run even though the failed
        // attempt left the flag set.
        findViewById<ConstraintLayout>(ViewIds.ly_load_fail).setOnClickListener {
            selectedStyle?.let {
                isPreparing = false
                initVideoInfo(it)
            }
        }

        downloadProgress.observe(this) {
            selectedStyle?.let {
                LogUtils.logDebug("$tag 取消结束，再启动下载")
                initVideoInfo(it)
            }
        }

        findViewById<VideoEnginePreview>(ViewIds.video_preview).setPlayerListener(object :
            VideoEnginePreview.PlayerListener {
            override fun onPlayerPrepared() {
            }

            // Loops the preview by restarting from the beginning whenever playback ends.
            override fun onPlayerCompletion() {
                findViewById<VideoEnginePreview>(ViewIds.video_preview).pause()
                findViewById<VideoEnginePreview>(ViewIds.video_preview).seekTo(0)
                findViewById<VideoEnginePreview>(ViewIds.video_preview).start()
            }

            override fun onPlayerError(p0: Int, p1: Int, p2: String?) {
            }
        })

        // The button's selected state mirrors playback, selected meaning playing. Resuming always
        // restarts from position 0 rather than continuing.
        findViewById<ImageView>(ViewIds.btn_play).setOnClickListener {
            if (findViewById<ImageView>(ViewIds.btn_play).isSelected) {
                findViewById<ImageView>(ViewIds.btn_play).isSelected = false
                findViewById<VideoEnginePreview>(ViewIds.video_preview).pause()

            } else {
                findViewById<ImageView>(ViewIds.btn_play).isSelected = true
                findViewById<VideoEnginePreview>(ViewIds.video_preview).seekTo(0)
                findViewById<VideoEnginePreview>(ViewIds.video_preview).start()

            }
        }

        // Only a tap on a different item restarts preparation; tapping the current one just
        // rewrites selectedIndex with the same value. The old item's flag is cleared and redrawn
        // before selectedIndex moves, since selectedIndex is the only record of which item was
        // highlighted.
        mStyleAdapter.setOnItemClickListener { adapter, view, position ->
            val selectStyle = adapter.getItem(position) as StyleId
            if (selectedIndex != position) {
                // Marks the old style's replacement pass as stale and cancels its coroutine, so
                // its json is not built into a preview.
                isReady = false
                downloadJob?.cancel()
                selectStyle.select = true
                (adapter.getItem(selectedIndex) as StyleId).select = false
                adapter.notifyItemChanged(selectedIndex)
                findViewById<ImageView>(ViewIds.btn_play).isSelected = false
                findViewById<VideoEnginePreview>(ViewIds.video_preview).stop()
                // Queued downloads belong to the old style, so they are dropped, and the flag is
                // cleared so the initVideoInfo call below is not skipped.
                if (isPreparing) {
                    cancelAllTasks()
                    isPreparing = false
                }
                selectedStyle = selectStyle
                initVideoInfo(selectStyle)
                adapter.notifyItemChanged(position)
            }
            selectedIndex = position
        }
    }

    override fun onDestroy() {
        removeDownloadListener(this)
        super.onDestroy()
    }

    /**
     * Pauses without changing btn_play's selected state.
     */
    override fun onStop() {
        super.onStop()
        findViewById<VideoEnginePreview>(ViewIds.video_preview).pause()
    }

    /**
     * Stops the preview and shows an overlay while preloadingBitmap runs, then opens
     * VideoEditActivity with launch_edit_from 3 and tab_id -1 and closes this screen.
     */
    override fun onTitleRightTipPressed() {
        MainScope().launch {
            findViewById<VideoEnginePreview>(ViewIds.video_preview).stop()
            findViewById<FrameLayout>(ViewIds.preloading_view).show()
            preloadingBitmap()
            findViewById<FrameLayout>(ViewIds.preloading_view).hide()
            EventBusUtils.post(DialogEvent())
            val intent = Intent(applicationContext, VideoEditActivity::class.java)
            intent.putExtra("launch_edit_from", 3)
            intent.putExtra("tab_id", -1)
            startActivity(intent)
            finish()
        }
    }

    private fun showLoadingView() {
        findViewById<RelativeLayout>(ViewIds.ly_loading).show()
    }

    private fun hideLoadingView() {
        findViewById<RelativeLayout>(ViewIds.ly_loading).hide()
    }

    private fun loadFail() {
        // Runs on MainScope, whose dispatcher is the main thread, so download callbacks can call
        // it directly. The failure view it shows retries on tap.
        MainScope().launch {
            hideLoadingView()
            findViewById<TextView>(ViewIds.tv_load_fail).setText(R.string.tip_failed_to_load_1)
            findViewById<ConstraintLayout>(ViewIds.ly_load_fail).show()
        }
    }

    private fun netFail() {
        // Same as loadFail with the network message; used when no connection is found before or
        // during a download round.
        MainScope().launch {
            hideLoadingView()
            findViewById<TextView>(ViewIds.tv_load_fail).setText(R.string.tip_network_abnormal)
            findViewById<ConstraintLayout>(ViewIds.ly_load_fail).show()
        }

    }

    private fun hidLoadFail() {
        // Callable from download callbacks; hides the failure view only if it is showing.
        MainScope().launch {
            if (findViewById<ConstraintLayout>(ViewIds.ly_load_fail)
                    .visibility == View.VISIBLE
            ) findViewById<ConstraintLayout>(ViewIds.ly_load_fail).hide()
        }
    }

    //下载去重
    private fun initVideoInfo(styleId: StyleId) {
        // Deduplicates preparation. The flag is set inside the coroutine and cleared only in
        // obtainLocalPathTemplate, on a style switch or on a tap of the failure view.
        if (isPreparing) return
        // Shows the loading view, hides play and sets the Create button with colour t11 and false
        // until obtainLocalPathTemplate sets it back. A stored local path for styleId.file skips
        // the JSON download and goes straight to resource gathering.
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingView()
            findViewById<ImageView>(ViewIds.btn_play).hide()
            titleBar.setPageRightBtn(
                applicationContext, -1, R.string.text_create, resources.getColor(
                    R.color.t11
                ), false
            )
            isPreparing = true
            var localPath = vm.getStyleLocalPath(styleId.file)
            if (localPath.isNullOrEmpty()) {
                downloadStyleJson(styleId)
            } else {
                loadLocalTemplate(localPath, styleId)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun downloadStyleJson(styleId: StyleId) {
        // Without a network, netFail shows the failure view and returns with isPreparing still
        // set, so only the failure view's retry or a style switch can clear it.
        if (!NetworkUtils.isConnected(applicationContext)) {
            MainScope().launch {
                netFail()
            }
            return
        }
        val downloadDir = File(Constant.downloadDir)
        if (!downloadDir.exists()) downloadDir.mkdirs()
        // Drops earlier tasks before queueing the JSON under the tag download_style_json, which
        // onTaskCompleted switches on.
        cancelAllTasks()
        addNewTask("download_style_json", styleId.file, downloadDir)
    }


    override fun onRetryLimitReached(task: DownloadTask) {
    }

    override fun onTaskCompleted(task: DownloadTask, cause: EndCause) {
        // Dispatches on the tag given to addNewTask. Both branches act on selectedStyle at
        // completion time, not on the style the task was started for.
        hidLoadFail()
        when (task.getTag(TASK_KEY)) {
            "download_style_json" -> {
                // Acts only when isIdle() reports true.
                if (isIdle()) {
                    val localMD5Path = EncryptUtils.encryptMD5File2String(task.file!!.absolutePath)
                    val style = selectedStyle ?: return
                    LogUtils.logDebug("download_style_json downloadCompleted ${FileUtils.getFileExtensionUpper(style.file)} md5:${localMD5Path}")
                    // The MD5 of the file for the file must match getFileExtensionUpper of the
                    // remote name. Otherwise the file is not recorded and loading fails.
                    if (localMD5Path == FileUtils.getFileExtensionUpper(style.file)) {
                        // Stores the path against style.file, the same key initVideoInfo looks up
                        // through getStyleLocalPath.
                        vm.insertDownloadStyle(style.file, task.file!!.absolutePath)
                        loadLocalTemplate(task.file!!.absolutePath, style)
                    } else {
                        loadFail()

                    }
                }
            }
            "download_resource" -> {
                // Same MD5 rule as the JSON branch, keyed on the value stored under tag 1002. A
                // match adds the URL-to-path pair to resResMap. A mismatch only counts an error,
                // so the remaining downloads still finish before the round fails.
                if (EncryptUtils.encryptMD5File2String(task.file!!.absolutePath) ==
                    FileUtils.getFileExtensionUpper(task.getTag(1002).toString())
                ) {
                    resResMap.put(task.getTag(1002).toString(), task.file!!.absolutePath)
                } else {
                    errorCount++
                }

                // When idle, the round is saved and then either fails or builds the preview.
                if (isIdle()) {
                    selectedStyle?.let {
                        saveSelectedStyleAndRes(it)
                    }
                }
            }
        }

    }

    private fun saveSelectedStyleAndRes(style: StyleId) {
        // resResMap holds both the entries downloadRes resolved locally and the verified
        // downloads, so the saved list covers every resolved resource of the style. It is saved
        // even when errorCount is nonzero, before loadFail runs.
        val resList = ArrayList<DownLoadRes>().apply {
            clear()
            resResMap.forEach {
                add(DownLoadRes(it.key, it.value))
            }
        }
        vm.saveStyleAndRes(
            style.file,
            resList
        )
        if (errorCount > 0) {
            loadFail()
        } else {
            // false makes obtainLocalPathTemplate use resResMap rather than the database links.
            obtainLocalPathTemplate(false, style)
        }
    }


    override fun onTaskError(
        task: DownloadTask,
        cause: EndCause,
        realCause: Exception?,
        model: com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model
    ) {
    }

    override fun onTaskCanceled(task: DownloadTask) {
        // A cancelled task shows the failure view, whose tap retries the selected style.
        loadFail()
    }

    @SuppressLint("MissingPermission")
    private fun downloadRes(styleId: StyleId, vdTemplate: VdTemplate?) {
        // The map and counters are reset per round before any task can report back.
        resResMap.clear()
        finishCount = 0
        errorCount = 0
        lifecycleScope.launch(Dispatchers.Main) {
            // res holds URLs already in the database and resource holds MD5 strings of local
            // files; null from either is treated as empty.
            val res = vm.getDownLoadResUrl() ?: emptyList()
            val resource = vm.getLocalResMd5() ?: emptyList()
            cancelAllTasks()
            // Each template resource takes the first matching route. A URL known in the database
            // maps to downloadDir plus its file name. A local file whose MD5 matches
            // getFileExtensionUpper of the URL is reused and linked to the style. Anything else is
            // queued into the cache dir. For example, 3 resources with 2 known URLs give
            // finishCount 1 and one queued task.
            vdTemplate?.res?.let {
                it.forEach { sourceModel ->
                    run {
                        if (res.contains(sourceModel.url)) {//数据库是否存在
                            val savePath =
                                Constant.downloadDir + File.separator + FileUtils.getFileNameFromPath(
                                    sourceModel.url
                                )
                            resResMap[sourceModel.url] = savePath
                            vm.connectStyleAndRes(styleId.file, sourceModel.url)
                        } else if (resource.contains(FileUtils.getFileExtensionUpper(sourceModel.url))) {//md5 校验 是否存在
                            LogUtils.logDebug("downloadRes replace local res url: ${sourceModel.url}")
                            val getFileName = FileUtils.getFileExtensionUpper(sourceModel.url)
                            val localResPath =
                                vm.getLocalResPath(getFileName)!!
                            LogUtils.logDebug("downloadRes replace local res path: $localResPath")

                            resResMap[sourceModel.url] = localResPath
                            vm.insertSingleDownloadResAndConnect(
                                styleId.file,
                                sourceModel.url,
                                localResPath
                            )
                        } else {
                            finishCount++
                            addNewTask(
                                "download_resource",
                                sourceModel.url,
                                FileUtils.getCacheDir()
                            )
                        }
                    }

                }
            }
            LogUtils.logDebug("$tag 准备下载样式，资源总数 $finishCount  err：$errCount ")
            // With nothing queued no download callback will come, so the preview is built here
            // from the database links. With tasks queued the round ends in onTaskCompleted, and
            // only the network check runs here.
            if (finishCount == 0) {
                obtainLocalPathTemplate(
                    true, styleId
                )
            } else {
                if (!NetworkUtils.isConnected(this@ChooseStyleActivity)) netFail()
            }
        }
    }

    private fun loadLocalTemplate(path: String, style: StyleId) {
        // Throws if the read returns null. The template is parsed only to list its resources; a
        // null parse skips resource gathering and goes straight to building from the database.
        json = JsonUtils.readFileToString(applicationContext, path)!!
        val template: VdTemplate? =
            JsonUtils.fromJson(json, VdTemplate::class.java)
        downloadRes(style, template)
    }

    //将模板json中的资源地址替换为本地路径，然后构建预览
    private fun obtainLocalPathTemplate(checkDb: Boolean, styleId: StyleId) {
        // Set before launching so this pass's replacements run until a style switch clears it.
        // Replacement is plain text substitution of every occurrence of each key, so a URL used
        // twice in the template becomes the same local path in both places.
        isReady = true
        downloadJob = lifecycleScope.launch(Dispatchers.Main) {
            // false takes the map built this round; true takes the stored URL-to-path links for
            // the style.
            if (!checkDb) {
                for (entries in resResMap.entries) {
                    if (!isReady) continue
                    json = json?.replace(entries.key, entries.value)
                    LogUtils.logDebug("$tag replace  ${entries.key} >>> ${entries.value}")
                }
            } else {
                val resList = vm.getAllStyleRes(styleId.file)
                if (!resList.isNullOrEmpty()) {
                    for (resourceModel in resList) {
                        json = json?.replace(resourceModel.gcsUrl, resourceModel.localPath)
                        LogUtils.logDebug("$tag replaceFromDb ${resourceModel.gcsUrl} >>> ${resourceModel.localPath}")
                    }
                }
            }
            // Cleared before building, so if the build fails a later initVideoInfo is not blocked.
            isPreparing = false
            // The rewritten template is stored through Constant.setVdTemplate before
            // buildVideoEngine reads Constant.getTemplate().
            initStyleData(styleId)
            findViewById<ImageView>(ViewIds.btn_play).show()
            titleBar.setPageRightBtn(
                applicationContext, -1, R.string.text_create, resources.getColor(
                    R.color.t6
                ), true
            )
            buildVideoEngine()
            LogUtils.logDebug("$tag 初始化video完成")
            hideLoadingView()
            hidLoadFail()
            // Playback starts from 0 and btn_play is marked selected to match.
            findViewById<VideoEnginePreview>(ViewIds.video_preview).seekTo(0)
            findViewById<VideoEnginePreview>(ViewIds.video_preview).start()
            findViewById<ImageView>(ViewIds.btn_play).isSelected = true
        }
    }

    private fun initStyleData(style: StyleId): Boolean {
        // Parses the rewritten json, sets the colour palette and its chosen colours in Constant,
        // overwrites name, styleId and musicList, sets templateId to -1, then builds the clip
        // list. Returns false only if something throws; a null parse still returns true and leaves
        // Constant unchanged.
        return try {
            Log.e("initStyleData", " styleId ${style.id} clickStyleId${selectedStyle?.id}")
            val vdTemplate: VdTemplate? =
                JsonUtils.fromJson(json, VdTemplate::class.java)
            if (vdTemplate != null) {
                Constant.colorPalette = ColorPaletteUtils.initColorPalette(vdTemplate)
                Constant.resourceList = Constant.colorPalette!!.colors[vdTemplate.colorPaletteItem]

                vdTemplate.name = style.name
                vdTemplate.styleId = style.id
                vdTemplate.templateId = -1
                vdTemplate.musicList = style.music_id_list

                Constant.vdTemplate = vdTemplate
                initClipAttrList(vdTemplate)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun initClipAttrList(vdTemplate: VdTemplate) {
        // Clears clipAttrs and gives each media item a sceneInsertIndex, the scene it is placed
        // at.
        modelList = intent.getParcelableArrayListExtra("mediaList")

        val sceneCount = vdTemplate.scenes.size
        vdTemplate.clipAttrs.clear()

        var sceneIndex = 0
        modelList?.let {
            // With at least as many media as scenes, media i goes to scene i. Each media item past
            // the last scene inserts the last scene object again at sceneCount - 1, so the list
            // grows by one: 3 scenes and 5 media add two more entries referencing that scene,
            // giving 5 scenes and indices 0 to 4.
            if (it.size >= sceneCount) {
                for (mediaModel in it) {
                    if (sceneIndex >= vdTemplate.scenes.size) {
                        vdTemplate.scenes.add(sceneCount - 1, vdTemplate.scenes[sceneCount - 1])
                    }

                    vdTemplate.clipAttrs.add(
                        ClipAttr().apply {
                            id = UuidUtils.randomUuid()
                            url = mediaModel.mediaPath
                            center = AspectsPointF.create(0.5f, 0.5f)
                            scaleX = AspectsFloat.create(1f)
                            scaleY = AspectsFloat.create(1f)
                            type = mediaModel.mediaType
                            startTime = 0
                            sceneInsertIndex = sceneIndex//点位
                            filterUrl = null
                        }
                    )
                    sceneIndex++
                }
            } else {
                // Fewer media than scenes: items are spread by quotient and remainder of the scene
                // count. With remainder 0, media i goes to i * quotient; 6 scenes and 3 media give
                // 0, 2, 4.
                val quotient: Int = sceneCount / it.size
                val remainder: Int = sceneCount % it.size
                LogUtils.logDebug("initMedia  quotient = $quotient  remainder=$remainder")

                if (remainder == 0) {
                    for (mediaModel in it) {
                        vdTemplate.clipAttrs.add(
                            ClipAttr().apply {
                                id = UuidUtils.randomUuid()
                                url = mediaModel.mediaPath
                                center = AspectsPointF.create(0.5f, 0.5f)
                                scaleX = AspectsFloat.create(1f)
                                scaleY = AspectsFloat.create(1f)
                                type = mediaModel.mediaType
                                startTime = 0
                                sceneInsertIndex = sceneIndex * quotient//点位
                                filterUrl = null
                            }
                        )
                        sceneIndex++
                    }
                } else {
                    // With a remainder, media 0 goes to 0 and media 1 to quotient. When remainder
                    // equals the media count minus one, later items take i * quotient + 1, so 8
                    // scenes and 3 media give 0, 2, 5. Otherwise items up to size - remainder take
                    // i * quotient and later ones add 1, so 7 scenes and 3 media give 0, 2, 4.
                    for (mediaModel in it) {
                        vdTemplate.clipAttrs.add(
                            ClipAttr().apply {
                                id = UuidUtils.randomUuid()
                                url = mediaModel.mediaPath
                                center = AspectsPointF.create(0.5f, 0.5f)
                                scaleX = AspectsFloat.create(1f)
                                scaleY = AspectsFloat.create(1f)
                                type = mediaModel.mediaType
                                startTime = 0
                                sceneInsertIndex =
                                    if (sceneIndex == 0) {//第一个点位从0开始
                                        sceneIndex
                                    } else if (sceneIndex == 1) {//第二个点位从商
                                        quotient
                                    } else if (remainder == it.size - 1) {
                                        sceneIndex * quotient + 1
                                    } else {
                                        if (sceneIndex <= it.size - remainder) {
                                            sceneIndex * quotient
                                        } else {
                                            sceneIndex * quotient + 1
                                        }
                                    }
                                filterUrl = null
                            }
                        )
                        sceneIndex++
                    }
                }

            }
        } ?: LogUtils.logDebug("initMedia mediaList == null")


    }

    private fun buildVideoEngine() {
        try {
            videoEngine.setSceneList(VideoTrackBuilder.buildScenes(Constant.getTemplate()))
            videoEngine.setLayerList(VideoTrackBuilder.buildLayers(Constant.getTemplate()))
            // Music length is the sum of scene durations truncated to Long, so durations 2.5, 3
            // and 4.5 give 10. Duplicated scenes from initClipAttrList count once per entry. Any
            // exception, including a missing music URL reaching the !!, cancels downloads and
            // shows the failure view.
            var totalDuration = 0.0
            Constant.getTemplate()?.scenes?.forEach { sceneAttr ->
                totalDuration += sceneAttr.duration
            }
            videoEngine.setMusicList(
                VideoTrackBuilder.createMusic(
                    Constant.getTemplate()?.musicAttr?.url!!,
                    totalDuration.toLong(),
                    0,
                    100
                )
            )
            videoEngine.build(findViewById<VideoEnginePreview>(ViewIds.video_preview))
        } catch (e: Exception) {
            cancelAllTasks()
            loadFail()

        }
    }


    /**
     * Binds each style's cover, name and highlight, showing the VIP badge when free is 0. As an
     * inner class it keeps a reference to the activity.
     */
    inner class StyleListAdapter(data: MutableList<StyleId>) :
        BaseQuickAdapter<StyleId, BaseViewHolder>(R.layout.item_style_layout, data = data) {
        override fun convert(holder: BaseViewHolder, item: StyleId) {
            GlideImageUtils.loadUrl(item.cover, holder.getView(R.id.image))
            holder.setText(R.id.tv_name, item.name)
            holder.setVisible(R.id.iv_vip, item.free == 0)
            holder.getView<View>(R.id.select_view).isSelected = item.select
        }

    }

    companion object
}
