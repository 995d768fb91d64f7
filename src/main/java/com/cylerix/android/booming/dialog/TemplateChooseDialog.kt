/*
 * Shows a dialog that fetches a chosen video template, its style and its media resources, then
 * plays a live preview and lets the user switch between three aspect ratios. Loading runs as a
 * chain: loadTemplateData finds or downloads the template JSON, parseTemplateJson finds or
 * downloads the style, composeTemplate applies it, and downloadRes resolves each resource to a
 * local file. After that, loadLocalTemplate and checkLeftRes rewrite remote URLs in the serialized
 * template to local paths, and initTemplateData then initVideoEngine publish the result into
 * Constant and start playback. Each download is queued with a string action key and comes back
 * through onTaskCompleted, which resumes the chain for that key. init must be called before
 * showing, and a pause parks the chain until onResume.
 */
package com.cylerix.android.booming.dialog

import analytics.sdk.event.core.Analytics
import analytics.sdk.event.core.AppLogger
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.base.utils.FilePickerLauncher
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.baseui.BaseDialogFragment
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.download.DownloadListener
import com.cylerix.android.booming.download.TASK_KEY
import com.cylerix.android.booming.download.addDownloadListener
import com.cylerix.android.booming.download.addNewTask
import com.cylerix.android.booming.download.cancelAllTasks
import com.cylerix.android.booming.download.isIdle
import com.cylerix.android.booming.download.removeDownloadListener
import com.cylerix.android.booming.template.model.VdStyle
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.ColorPaletteUtils
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.cylerix.android.booming.utils.applyStyle
import com.cylerix.android.booming.utils.calculateStartTime
import com.cylerix.android.booming.utils.createSnapShotTask
import com.cylerix.android.booming.utils.getClipAttrForScene
import com.cylerix.android.booming.utils.insertIntoMediaStore
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.setThrottledClickListener
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.viewmodel.TemplateChooseVM
import com.blankj.utilcode.util.EncryptUtils
import com.syvitia.video.engine.VideoEngine
import com.syvitia.video.engine.VideoEnginePreview
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The dialog is its own click listener for the ratio buttons and its own download listener. It
 * registers in initListener and unregisters in dismissAllowingStateLoss, so download callbacks
 * stop once it is dismissed that way.
 */
class TemplateChooseDialog : BaseDialogFragment(), View.OnClickListener, DownloadListener {
    companion object

    private val TAG = "TemplateChooseDialog"

    lateinit var templateId: TemplateId
    /**
     * Readable from outside, but written only through init.
     */
    var sourceType = 0
        private set

    private var ratioType = 1 // 1-1:1 2-16:9 3-9:16
    /**
     * Holds the template parsed by parseTemplateJson while its style downloads, so the
     * download_style_json branch of onTaskCompleted has a template to compose.
     */
    private var currentTemplate: VdTemplate? = null
    /**
     * Set in parseTemplateJson when the style has no local file. Its file value is both the URL
     * queued by downloadStyle and the input to the MD5 check when that download completes.
     */
    private var currentStyle: StyleId? = null
    /**
     * pendingCount counts the resources downloadRes queued, and failedCount counts completed
     * resource downloads whose MD5 check failed. Both are reset at the start of each downloadRes
     * run. For example, 3 queued with 1 mismatch leaves failedCount at 1, and saveDownloadedRes
     * then shows the failure panel instead of continuing.
     */
    private var pendingCount = 0
    private var failedCount = 0
    /**
     * Filled by both reuse branches of downloadRes and by each verified download_resource
     * completion. It is cleared at the start of every downloadRes run and read by
     * saveDownloadedRes and by loadLocalTemplate(false).
     */
    private val localResMap by lazy {
        hashMapOf<String /*template res url*/, String /*local path*/>()
    }

    /**
     * Scoped to the host activity, so styleLD and the database helpers are the same instance the
     * activity uses.
     */
    private val templateVMLazy by activityViewModels<TemplateChooseVM>()
    /**
     * Created on first use in initVideoEngine and reused by updateVideoEngine when the ratio
     * changes.
     */
    private val videoEngineLazy by lazy { VideoEngine() }
    private val templateVM get() = templateVMLazy

    private val videoEngine get() = videoEngineLazy

    /**
     * Filled in initViews before the first updatePreviewSize call; videoHeight keeps the last
     * computed preview height.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var videoHeight = 0

    /**
     * Set true by updateVideoEngine. The next progress callback clears it and records progress,
     * and playback completion also clears it.
     */
    private var playing = false

    //  处理返回按键
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and routed through the overridden dismissAllowingStateLoss, which also
        // releases the preview and unregisters the download listener. Other keys return false and
        // pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissAllowingStateLoss()
            return true
        }
        return false
    }

    /**
     * Hides the spinner and shows the failure panel with the generic text. Any exception, such as
     * requireView throwing after the view is gone, is swallowed, so late download callbacks do
     * nothing.
     */
    private fun showLoadFail() {
        try {
            hideLoading()

            requireView().findViewById<TextView>(R.id.tv_load_fail).setText(R.string.tip_failed_to_load_1)

            requireView().findViewById<ConstraintLayout>(R.id.ly_load_fail)?.show()
        } catch (e: Exception) {

        }
    }

    /**
     * Posts to the main thread through lifecycleScope so callers need not be on the UI thread. It
     * uses the same panel as showLoadFail with network text, and tapping the panel retries through
     * loadTemplateData.
     */
    internal fun showNetFail() {
        lifecycleScope.launch(Dispatchers.Main) {
            hideLoading()
            requireView().findViewById<TextView>(R.id.tv_load_fail).setText(R.string.tip_network_abnormal)

            requireView().findViewById<ConstraintLayout>(R.id.ly_load_fail)?.show()
        }
    }

    private fun hideLoading() {
        view?.findViewById<ConstraintLayout>(R.id.ly_loading)?.hide()
    }

    /**
     * Resets the screen to its loading state: the failure panel is hidden, and the spinner and
     * dark overlay are shown over the template's square cover. initVideoEngine hides these once
     * playback starts.
     */
    private fun showPreviewCover() {
        view?.findViewById<ConstraintLayout>(R.id.ly_load_fail)?.hide()
        view?.findViewById<ConstraintLayout>(R.id.ly_loading)?.show()
        view?.findViewById<ImageView>(R.id.bg_dark)?.show()

        GlideImageUtils.loadImage(view?.findViewById<ImageView>(R.id.img_bg), templateId.cover.square)
    }

    /**
     * Width and height per ratioType, assuming a 1080x2340 screen where dp(40f) is 120: 1 gives
     * 960x960; 2 gives 960x540 (960/16*9); 3 gives height 2340/1080*540 = 1170, half the screen
     * height, and width 1170/16*9 = 658 after truncation. Any other ratioType leaves the width at
     * 0 and videoHeight unchanged.
     */
    private fun updatePreviewSize() {
        var tempW = 0
        when (ratioType) {
            1 -> {
                tempW = screenWidth - DensityUtils.dp(40f)
                videoHeight = tempW
            }
            2 -> {
                tempW = screenWidth - DensityUtils.dp(40f)
                videoHeight = (tempW / 16f * 9).toInt()
            }
            3 -> {
                videoHeight = (screenHeight / 1080f * 540).toInt()
                tempW = (videoHeight / 16f * 9).toInt()
            }
        }
        // The same size goes to the outer container, the video frame and the preview surface,
        // keeping the three views aligned.
        var params = requireView().findViewById<FrameLayout>(R.id.fl_video_content).layoutParams

        params.width = tempW
        params.height = videoHeight
        requireView().findViewById<FrameLayout>(R.id.fl_video_content).layoutParams = params

        params = requireView().findViewById<FrameLayout>(R.id.ly_video).layoutParams

        params.width = tempW
        params.height = videoHeight
        requireView().findViewById<FrameLayout>(R.id.ly_video).layoutParams = params

        params = requireView().findViewById<VideoEnginePreview>(R.id.video_preview).layoutParams

        params.width = tempW
        params.height = videoHeight
        requireView().findViewById<VideoEnginePreview>(R.id.video_preview).layoutParams = params
    }

    /**
     * Last playback position captured by the progress listener; reset to 0 when playback loops.
     */
    private var progress = 0L

    /**
     * Runs inside initTemplateData's coroutine after Constant.vdTemplate is set, so snapshot tasks
     * exist before initVideoEngine builds the engine.
     */
    suspend fun initPreview() {
        // A null attr or url makes the !! throw. initTemplateData catches that and shows the
        // failure panel instead of building the engine.
        Constant.vdTemplate.scenes.forEachIndexed { index, vdScene ->
            // 根据index找到相应的素材
            val attr = getClipAttrForScene(index, Constant.vdTemplate.scenes.size)

            // 如果这边是视频素材
            if (FileUtils.isVideoFile(attr?.url!!)) {
                // 对视频素材进行截屏
                val shotTime = calculateStartTime(vdScene, index, attr)
                // create snapshot task
                attr?.url?.let { it -> createSnapShotTask(shotTime, it) }
            }
        }
    }

    /**
     * Builds scenes, layers and music from Constant.vdTemplate, attaches the engine to the preview
     * view, enables the controls and starts playback. Everything runs in its own main-thread
     * coroutine, and its own catch cancels downloads and shows the failure panel.
     */
    private fun initVideoEngine() {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                Log.e("style", "initVideoEngine")
                val player = videoEngine
                player?.sceneList = VideoTrackBuilder.buildScenes(Constant.vdTemplate)

                player?.layerList = VideoTrackBuilder.buildLayers(Constant.vdTemplate)

                // Total music length is the sum of scene durations. For example, 3.0, 2.5 and 4.0
                // sum to 9.5, which toLong truncates to 9.
                var duration = 0.0
                val scenes = Constant.vdTemplate?.scenes
                scenes?.forEach { it -> duration += it.duration }
                videoEngine?.musicList = VideoTrackBuilder.createMusic(
                        Constant.vdTemplate?.musicAttr?.url!!,
                        duration.toLong(),
                        0L,
                        100
                )

                //  开始合成
                val videoPreview = view?.findViewById<VideoEnginePreview>(R.id.video_preview)
                // With no view the build is skipped, but the later requireView call then throws
                // into the catch below.
                if (null != videoPreview) {
                    videoEngine?.build(videoPreview)

                    //  隐藏封面
                    hideLoading()
                    view?.findViewById<ImageView>(R.id.bg_dark)?.hide()

                    // 使能按钮
                    requireView().findViewById<TextView>(R.id.btn_11).isEnabled = true
                    requireView().findViewById<TextView>(R.id.btn_169).isEnabled = true
                    requireView().findViewById<TextView>(R.id.btn_916).isEnabled = true
                    // The choose button becomes usable only here, so nothing can be chosen before
                    // the engine is built.
                    requireView().findViewById<TextView>(R.id.btn_choose).isSelected = true
                    requireView().findViewById<TextView>(R.id.btn_choose).isEnabled = true

                    // 播放
                    requireView().findViewById<VideoEnginePreview>(R.id.video_preview).start()
                    requireView().findViewById<VideoEnginePreview>(R.id.video_preview).show()
                }
                // The cover image stays under the preview for 500 ms after playback starts before
                // it is hidden.
                delay(500)
                requireView().findViewById<ImageView>(R.id.img_bg).hide()
            } catch (e: Exception) {
                // Queued downloads are cancelled before the failure panel shows, so no later
                // completion resumes the chain.
                cancelAllTasks()
                showLoadFail()
            }
        }
    }

    /**
     * setPlaying and getPlaying are used by the preview listeners in initListenerOnce and by
     * updateVideoEngine.
     */
    fun setPlaying(b: Boolean) {
        playing = b
    }

    fun getPlaying(): Boolean {
        return playing
    }

    /**
     * Called after a ratio button has written the new ratioType into Constant.vdTemplate. It
     * rebuilds scenes and layers from that template and refreshes the existing preview instead of
     * building a new one. It marks playing so the next progress callback is captured.
     */
    private fun updateVideoEngine() {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                setPlaying(true)
                videoEngine.sceneList = VideoTrackBuilder.buildScenes(Constant.vdTemplate)
                videoEngine.layerList = VideoTrackBuilder.buildLayers(Constant.vdTemplate)
                requireView().findViewById<VideoEnginePreview>(R.id.video_preview).refresh()
            } catch (e: Exception) {
                cancelAllTasks()
                showLoadFail()
            }
        }
    }

    /**
     * Final load step. It parses the fully rewritten template text and publishes the palette,
     * resource list and template into Constant. It registers each clip in the media store and
     * creates snapshots, then starts the engine. Any failure shows the panel and reports both ids.
     */
    private fun initTemplateData() {
        lifecycleScope.launch(Dispatchers.Main) {
            var error:Exception? = null
            try {
                // templateJsonPath holds JSON text here, not a file path, with its remote URLs
                // already replaced by local paths.
                val template = JsonUtils.fromJson<VdTemplate>(templateJsonPath, VdTemplate::class.java)
                if (template != null) {
                    Constant.colorPalette = ColorPaletteUtils.initColorPalette(template)
                    // Picks the palette entry at the template's colorPaletteItem. A null palette
                    // makes the !! throw into the catch below.
                    Constant.resourceList = Constant.colorPalette!!.colors[template.colorPaletteItem]
                    Constant.vdTemplate = template
                    Constant.vdTemplate.templateId = templateId.template_id
                    Constant.vdTemplate.musicList = templateId.music_id_list
                    // 将模版中的每个素材插入到媒体库
                    Constant.vdTemplate.clipAttrs.forEach { attr ->
                        insertIntoMediaStore(BaseApp.getInstance().context, File(attr.url))
                        // Each clip of a freshly loaded template is flagged as a default clip.
                        attr.isDefault = true
                    }
                    initPreview()
                }
            } catch (e: Exception) {
                error = e
            }

            if (error == null) {
                try {
                    // initVideoEngine only launches a coroutine, so this catch sees only errors
                    // from launching it; failures during the build are handled inside
                    // initVideoEngine.
                    initVideoEngine()
                } catch (e: Exception) {
                    error = e
                }
            }
            if (error != null) {
                showLoadFail()

                AppLogger.report(Throwable("TemplateChosen templateId${templateId.template_id} styleId${templateId.style_id} error==$error"))
            }

        }
    }

    /**
     * Reads and parses the template file, forces its styleId to the one in templateId, and
     * continues with the style. A stored style file goes straight to composeTemplate. A known
     * style without a file is downloaded, and an unknown style shows the failure panel and reports
     * how many styles are stored.
     */
    internal suspend fun parseTemplateJson(filePath: String) {

        val templateJson = JsonUtils.readFileToString(
                BaseApp.getInstance().context, filePath
        )
        currentTemplate = JsonUtils.fromJson<VdTemplate>(templateJson, VdTemplate::class.java)
        currentTemplate?.let { it ->
            LogUtils.logDebug("parseTemplateJson  it.styleId=${it.styleId} ")
            val styleId = templateId.style_id
            // The style id from templateId overrides whatever the JSON carried.
            it.styleId = templateId.style_id
            val styleLocal = templateVM.getStyleLocalPath(styleId)
            LogUtils.logDebug("parseTemplateJson  styleLocal>> $styleLocal")
            if (!styleLocal.isNullOrEmpty()) {
                LogUtils.logDebug("parseTemplateJson  style已存在 composeTemplate  styleLocal >> $styleLocal")
                // style文件已存在 直接进行合成
                composeTemplate(it, styleLocal)
            } else {

                // Null when the style table has no entry for this id, which leads to the run
                // branch below.
                currentStyle = templateVM.getStyle(styleId)
                LogUtils.logDebug("parseTemplateJson  TemplateChooseVM 找到样式 ${currentStyle?.name}")
                currentStyle?.let { style ->
                    // style需要下载
                    downloadStyle(it, style)
                } ?: kotlin.run {
                    showLoadFail()
                    // 如果缓存中不存在style模版
                    val allStyles = templateVM.getAllStyleIds()
                    AppLogger.report(Throwable("template choose can't find style: $styleId . templateId:${it.templateId}  styles count:${allStyles.size}"))
                }
            }
        }
    }

    /**
     * Runs on the main thread. It reads the style file, parses it and applies it to the template
     * in place, then resolves resources through downloadRes. If the file reads as null, both steps
     * are skipped.
     */
    private fun composeTemplate(it: VdTemplate, styleLocal: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            val styleJson = JsonUtils.readFileToString(BaseApp.getInstance().context, styleLocal)
            Log.e("composeTemplate", "composeTemplate  styleJson=$styleJson   styleLocal=$styleLocal")
            styleJson?.let { json ->
                val style = JsonUtils.fromJson<VdStyle>(json, VdStyle::class.java)
                style.applyStyle(it)
                downloadRes(it)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun downloadStyle(
            it: VdTemplate,
            style: StyleId
    ) {
        // When offline, it shows the network panel and queues nothing.
        if (!NetworkUtils.isConnected(context)) {
            showNetFail()
            return
        }
        // 开启任务
        cancelAllTasks()
        // cancelAllTasks runs first, so the queue holds only this style task when it completes.
        addNewTask("download_style_json", style.file, FileUtils.getCacheDir())
    }

    /**
     * Sorts each template resource into three cases. If its URL is already linked in the database,
     * its path is derived from downloadDir. If the value getFileExtensionUpper gives for the URL
     * is among stored local values, the stored file is reused. Otherwise it is downloaded. It then
     * continues at once or waits for download callbacks.
     */
    internal suspend fun downloadRes(it: VdTemplate) {
        pendingCount = 0
        failedCount = 0
        localResMap.clear()
        val downLoadResUrl = templateVM.getDownLoadResUrl().orEmpty()
        val localResMd5 = templateVM.getLocalResMd5().orEmpty()

        // Serializes the styled template. This text is what later steps rewrite URL by URL; it
        // becomes empty if toJson returns null.
        templateJsonPath = JsonUtils.toJson(it) ?: ""
        // 取消所有下载任务
        cancelAllTasks()
        it.res.forEach { res ->
            // 如果连接资源列表中包含这个资源 则不需要再去下载
            if (downLoadResUrl.contains(res.url)) {
                // For example, a URL ending in /bg.mp4 maps to downloadDir + "/bg.mp4".
                val localPath = Constant.downloadDir + File.separator + FileUtils.getFileNameFromPath(res.url)

                localResMap[res.url] = localPath

                templateVM.connectTemplateAndRes(templateId.resource, res.url)

            } else if(localResMd5.contains(FileUtils.getFileExtensionUpper(res.url))){
                LogUtils.logDebug("downloadRes replace local res url: ${res.url}")
                // The value matched here is the same one the download_resource branch compares a
                // fetched file's MD5 against. A matching entry with no stored path makes the !!
                // throw.
                val localPath = templateVM.getLocalResPath(FileUtils.getFileExtensionUpper(res.url))!!
                LogUtils.logDebug("downloadRes replace local res path: ${localPath}")
                localResMap[res.url] = localPath

                templateVM.insertSingleDownloadResAndConnect(
                    templateId.resource,
                    res.url,
                    localPath
                )
            }else {
                // Each queued task adds one. Completion is detected by isIdle, though, not by
                // counting down.
                pendingCount++

                // 开启任务
                addNewTask("download_resource", res.url, FileUtils.getCacheDir())

            }
        }

        LogUtils.logDebug("$TAG 准备下载样式，资源总数 $pendingCount")
        // With nothing queued no completion callback will arrive, so the chain continues here,
        // reading the URL-to-path pairs back from the database (checkDb true).
        if (pendingCount == 0) {
            loadLocalTemplate(true)
        } else {
            // When offline with tasks queued, only the network panel is shown; the tasks stay
            // queued.
            if (!NetworkUtils.isConnected(context)) {
                showNetFail()
            }
        }
    }

    /**
     * Saves every pair in localResMap, reused and downloaded alike, under the template's resource
     * key, even when some downloads failed. Then it either shows the failure panel or continues
     * rewriting from the map (checkDb false).
     */
    private fun saveDownloadedRes() {
        val list = ArrayList<DownLoadRes>()
        list.clear()

        localResMap.forEach { (t, u) ->
            list.add(
                    DownLoadRes(t, u)
            )
        }
        templateVM.saveTemplateAndRes(
                templateId.resource,
                list
        )
        if (failedCount > 0) {
            showLoadFail()
        } else {
            loadLocalTemplate(false)
        }
    }

    /**
     * Set by onPause and dismissAllowingStateLoss and cleared by onResume. Load steps check it and
     * park themselves in pendingLoadCheckDb instead of running.
     */
    private var paused = false
    /**
     * Written from the IO coroutine in loadLocalTemplate and read on the main thread in onResume.
     * Null means no step is parked.
     */
    @Volatile
    private var pendingLoadCheckDb: Boolean? = null

    /**
     * Replaces remote URLs in the template text with local paths, taken from localResMap or from
     * the database rows for this template. If any "https" remains, leftovers go through
     * checkLeftRes; otherwise initTemplateData runs. A pause at any checkpoint stores checkDb so
     * onResume can rerun the whole step.
     */
    private fun loadLocalTemplate(checkDb: Boolean) {
        if (paused) {
            pendingLoadCheckDb = checkDb
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {

            if (!checkDb) {
                // 直接完成所有资源下载的情况下，从map集合中获取
                localResMap.forEach { (t, u) ->
                    if (paused) return@forEach
                    // replace swaps every occurrence of the URL. Once paused, return@forEach skips
                    // each remaining entry, and the check after the loop parks the step.
                    templateJsonPath = templateJsonPath.replace(t, u)
                }
            } else {
                // 非直接完成所有资源下载的情况下，从数据库中查找
                val urls = templateId.resource
                // Looks up the rows saved for this template's resource key, each pairing a gcsUrl
                // with a localPath.
                val templateRes = templateVM.getTemplateRes(
                        urls
                )

                if (!templateRes.isNullOrEmpty()) {
                    for (res in templateRes) {
                        if (paused) continue
                        templateJsonPath = templateJsonPath.replace(res.gcsUrl, res.localPath)
                    }
                }
            }
            // Rerunning after a pause is harmless: URLs already replaced no longer occur, so
            // replacing them again changes nothing.
            if (paused) {
                pendingLoadCheckDb = checkDb
                return@launch
            }

            // Any remaining "https" means a URL had no local mapping. It is reported, then
            // resolved one URL at a time.
            if (templateJsonPath.contains("https")) {
                LogUtils.logDebug("$TAG res miss")
                AppLogger.report(Throwable("Template Choose res miss. id:${templateId.template_id}"))
                checkLeftRes()
                return@launch
            }

            if (paused) {
                pendingLoadCheckDb = checkDb
                return@launch
            }
            // initTemplateData launches its own main-thread coroutine, so calling it from this IO
            // coroutine is fine.
            initTemplateData()
        }
    }

    /**
     * Resolves one leftover URL per pass. The extracted URL is either replaced with a stored local
     * path followed by another pass, or downloaded, in which case the download_left_action
     * completion resumes the passes. When no "https" remains, it moves on to initTemplateData.
     */
    private fun checkLeftRes() {
        lifecycleScope.launch(Dispatchers.Main) {

            var urlStr = ""
            if (templateJsonPath.contains("https")) {
                urlStr = FileUtils.extractHttpsUrl(templateJsonPath)
            } else {
                initTemplateData()

                return@launch
            }

            // If no URL can be extracted, the chain stops here with the loading state still
            // showing.
            if (urlStr.isEmpty()) {
                return@launch
            }
            LogUtils.logDebug("$TAG res miss url:$urlStr")
            AppLogger.report(Throwable("Template Choose res miss. url:$urlStr"))

            val downloadResByGcsUrl = templateVM.getDownloadResByGcsUrl(urlStr)
            if (downloadResByGcsUrl.isNullOrEmpty()) {
                // 开启任务
                addNewTask("download_left_action", urlStr, FileUtils.getCacheDir())
            } else {
                templateJsonPath = templateJsonPath.replace(urlStr, downloadResByGcsUrl)
                // Each pass launches a new coroutine, so the recursion does not grow the stack.
                checkLeftRes()
            }
        }
    }

    /**
     * The fully qualified name calls the package-level function; unqualified, the call would
     * resolve to this member and recurse.
     */
    suspend fun preloadingBitmap() {
        withContext(Dispatchers.IO) {
            com.cylerix.android.booming.dialog.preloadingBitmap()
        }
    }

    /**
     * Must run before the dialog is shown; it returns this so calls can be chained.
     */
    fun init(ratioType: Int, templateId: TemplateId, sourceType: Int): TemplateChooseDialog {
        this.ratioType = ratioType
        this.templateId = templateId
        this.sourceType = sourceType
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_template_choose
    }

    /**
     * Without a templateId it dismisses at once. Otherwise it sets the initial button states,
     * hides the preview until initVideoEngine starts it, and sizes the preview from the screen.
     */
    override fun initViews(view: View?) {
        if (!this::templateId.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        // The choose and ratio buttons stay disabled until initVideoEngine enables them. onClick
        // writes to Constant.vdTemplate, which initTemplateData sets only once loading succeeds.
        requireView().findViewById<TextView>(R.id.btn_choose).isSelected = false
        requireView().findViewById<TextView>(R.id.btn_choose).isEnabled = false
        // isEnabled 要默认是false
        requireView().findViewById<TextView>(R.id.btn_11).isEnabled = false
        requireView().findViewById<TextView>(R.id.btn_169).isEnabled = false
        requireView().findViewById<TextView>(R.id.btn_916).isEnabled = false

        // Only the button matching the ratioType passed to init starts out selected.
        requireView().findViewById<TextView>(R.id.btn_11).isSelected =
            ratioType == 1
        requireView().findViewById<TextView>(R.id.btn_169).isSelected =
            ratioType == 2
        requireView().findViewById<TextView>(R.id.btn_916).isSelected =
            ratioType == 3

        templateVM.countSceneTag(templateId)

        requireView().findViewById<VideoEnginePreview>(R.id.video_preview).setZOrderOnTop(true)
        val videoPreview = requireView().findViewById<VideoEnginePreview>(R.id.video_preview)
        videoPreview.hide()

        // The screen size must be read before updatePreviewSize, which derives every dimension
        // from it.
        screenWidth = FilePickerLauncher.getScreenWidth(context)
        screenHeight = FilePickerLauncher.getScreenHeight(context)
        updatePreviewSize()

        Analytics.logEvent("Home_Template_Preview_Show", "${templateId.template_id}")
    }

    private var templateJsonPath = ""

    /**
     * Cancellations and errors are ignored here. Reaching the retry limit is the case that shows
     * the failure panel.
     */
    override fun onTaskCanceled(task: DownloadTask) {
        // ignore

    }

    override fun onTaskError(task: DownloadTask, cause: EndCause, e: Exception?, model: com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model) {
        // ignore
    }

    override fun onTaskCompleted(task: DownloadTask, cause: EndCause) {
        // TASK_KEY selects the action a task was queued for, and tag 1002 is read as the URL it
        // fetched.
        task.getTag(TASK_KEY).apply {
            when (this) {
                "download_left_action" -> {
                    LogUtils.logDebug("$TAG res miss download path:${task.file!!.absolutePath}")
                    val res = ArrayList<DownLoadRes>()

                    // Storing the pair means later loads of this template find the file in the
                    // database instead of downloading it again.
                    res.add(DownLoadRes(task.getTag(1002).toString(), task.file!!.absolutePath))
                    templateVM.saveTemplateAndRes(templateId.resource, res)

                    templateJsonPath = templateJsonPath.replace(task.getTag(1002).toString(), task.file!!.absolutePath)
                    checkLeftRes()
                }
                "download_template_action" -> {
                    LogUtils.logDebug("DOWNLOAD_TEMPLATE_ACTION downloadCompleted ${templateId.resource} " +
                            "isRealdownloadCompleted()=${isIdle()}")

                    val md5 = EncryptUtils.encryptMD5File2String(task.file!!.absolutePath)
                    // The template file is accepted only when encryptMD5File2String's result
                    // equals getFileExtensionUpper's value for the template URL. On a mismatch the
                    // path is not recorded and the failure panel shows.
                    if (md5 == FileUtils.getFileExtensionUpper(templateId.resource)) {
                        templateVM.updateTemplatePath(templateId.resource, task.file!!.absolutePath)
                        // parseTemplateJson suspends, so it runs in a coroutine.
                        lifecycleScope.launch(Dispatchers.Main) {
                            parseTemplateJson(task.file!!.absolutePath)
                        }
                    } else {
                        showLoadFail()
                    }
                }
                "download_style_json" -> {
                    LogUtils.logDebug("DOWNLOAD_STYLE_JSON downloadCompleted ${templateId.resource} " +
                            "isRealdownloadCompleted()=${isIdle()}")

                    val md5 = EncryptUtils.encryptMD5File2String(task.file!!.absolutePath)
                    val styleFile = currentStyle?.file
                    // If no style record is held, this completion is ignored.
                    if (styleFile != null) {
                        if (md5 == FileUtils.getFileExtensionUpper(styleFile)) {
                            templateVM.updateStylePath(styleFile, task.file!!.absolutePath)
                            currentTemplate?.let {
                                composeTemplate(it, task.file!!.absolutePath)
                            }

                        } else {
                            showLoadFail()
                        }
                    }
                }
                "download_resource" -> {
                    LogUtils.logDebug(" DOWNLOAD_RESOURCE downloadCompleted  " +
                            "isRealdownloadCompleted()=${isIdle()} " +
                            " url = ${task.getTag(1002).toString()} " +
                            " ask.file!!.absolutePath=${task.file!!.absolutePath}")
                    val md5 = EncryptUtils.encryptMD5File2String(task.file!!.absolutePath)
                    // 如果md5一致
                    if (md5 == FileUtils.getFileExtensionUpper(task.getTag(1002).toString())) {
                        // A verified file is mapped from its URL; a mismatched one is counted as
                        // failed and left unmapped.
                        localResMap[task.getTag(1002).toString()] = task.file!!.absolutePath
                    } else {
                        failedCount += 1
                    }
                    // Checked after every resource completion. For example, with three queued
                    // tasks, only the completion that leaves the queue idle calls
                    // saveDownloadedRes.
                    if (isIdle()) {
                        // 如果去下载资源已经全部完成，这里将已下载的资源路径存入数据库，并进行本应资源检测
                        pendingCount = 0
                        saveDownloadedRes()
                    }
                }
            }
        }
    }

    /**
     * Reaching the retry limit for any task shows the failure panel; the chain does not continue.
     */
    override fun onRetryLimitReached(task: DownloadTask) {
        // 重试超过上限

        showLoadFail()
    }


    /**
     * Each ratio button logs its own event, makes itself the only selected ratio, stores the
     * ratio, resizes the preview views and rebuilds the engine.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_11 -> {
                // 更新合成模板，设置比例为 1:1
                Analytics.logEvent("Home_Template_Preview_Square_Chose", "${templateId.template_id}")

                // 重置视频比例按钮选中状态
                requireView().findViewById<TextView>(R.id.btn_169).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_916).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_11).isSelected = true

                // 切换预览比例
                ratioType = 1
                // Written to Constant.vdTemplate before updateVideoEngine, which rebuilds scenes
                // and layers from that template.
                Constant.vdTemplate.ratioType = 1
                updatePreviewSize()
                updateVideoEngine()
            }
            R.id.btn_169 -> {
                // 更新合成模板，设置比例为 16:9
                Analytics.logEvent("Home_Template_Preview_Horizontal_Chose", "${templateId.template_id}")

                // 重置视频比例按钮选中状态
                requireView().findViewById<TextView>(R.id.btn_11).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_916).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_169).isSelected = true

                // 切换预览比例
                ratioType = 2
                Constant.vdTemplate.ratioType = 2
                updatePreviewSize()
                updateVideoEngine()
            }
            R.id.btn_916 -> {
                // 更新合成模板，设置比例为 9:16
                Analytics.logEvent("Home_Template_Preview_Vertical_Chose", "${templateId.template_id}")

                // 重置视频比例按钮选中状态
                requireView().findViewById<TextView>(R.id.btn_11).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_169).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_916).isSelected = true

                // 切换预览比例
                ratioType = 3
                Constant.vdTemplate.ratioType = 3
                updatePreviewSize()
                updateVideoEngine()
            }
        }
    }

    /**
     * Registers for download events before any load starts, so the first task's completion is not
     * missed.
     */
    override fun initListener() {
        // 开始监听下载事件
        addDownloadListener(this)

        // 点击选择比例按钮
        requireView().findViewById<TextView>(R.id.btn_11).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_169).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_916).setOnClickListener(this)

        // Observed with the dialog as lifecycle owner. Results of loadStyleList arrive here.
        templateVM.styleLD.observe(this, TemplateChooseDialogObserver(this))
        requireView().findViewById<TextView>(R.id.btn_choose).setThrottledClickListener(onClick = TemplateChooseDialogClickListener(this))
        requireView().findViewById<ImageView>(R.id.ic_close).setThrottledClickListener {
            dismissAllowingStateLoss()
        }
        // Tapping the failure panel reruns the whole chain from loadTemplateData.
        view?.findViewById<ConstraintLayout>(R.id.ly_load_fail)?.setThrottledClickListener {
            loadTemplateData()
        }

        initListenerOnce()
    }

    /**
     * On completion the preview rewinds to 0 and restarts, giving a looping preview. The progress
     * listener records a position only while playing is set.
     */
    private fun initListenerOnce() {
        // 设置预览播放回调
        requireView().findViewById<VideoEnginePreview>(R.id.video_preview).apply {
            setPlayerListener(object : VideoEnginePreview.PlayerListener {
                override fun onPlayerCompletion() {
                    // 播放完后，重头播放
                    requireView().findViewById<VideoEnginePreview>(R.id.video_preview).pause()
                    requireView().findViewById<VideoEnginePreview>(R.id.video_preview).seekTo(0)
                    requireView().findViewById<VideoEnginePreview>(R.id.video_preview).start()
                    // Progress and the playing flag reset with each loop.
                    progress = 0
                    setPlaying(false)
                }

                override fun onPlayerError(errorType: Int, errorCode: Int, error: String?) {
                    LogUtils.logDebug("$TAG onPlayerError $error")
                }

                override fun onPlayerPrepared() {
                }
            })
            setOnProgressListener(object : VideoEnginePreview.OnProgressListener {
                override fun onProgress(progress: Long) {
                    if (this@TemplateChooseDialog.getPlaying()) {
                        setPlaying(false)
                        this@TemplateChooseDialog.progress = progress

                    }
                }
            })
        }
    }

    @SuppressLint("MissingPermission")
    private fun downloadTemplate() {
        if (!NetworkUtils.isConnected(context)) {
            showNetFail()
            return
        }

        // 开启任务
        cancelAllTasks()
        addNewTask("download_template_action", templateId.resource, FileUtils.getCacheDir())
    }

    /**
     * Clearing paused lets new load steps run; a chain that stopped during the pause is
     * restarted here.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.logDebug("$TAG onResume")
        paused = false
        pendingLoadCheckDb?.let {
            pendingLoadCheckDb = null
            loadLocalTemplate(it)
        }
        // Playback resumes only if the preview is not already playing.
        if (!requireView().findViewById<VideoEnginePreview>(R.id.video_preview).isPlaying) {
            requireView().findViewById<VideoEnginePreview>(R.id.video_preview).start()
        }
    }

    /**
     * Setting paused makes any running load step park itself at its next check.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.logDebug("$TAG onPause")
        paused = true
        requireView().findViewById<VideoEnginePreview>(R.id.video_preview).pause()
    }

    /**
     * Retry entry point. It dismisses when init was never called and otherwise restarts the chain.
     */
    override fun retryLoad() {
        if (!this::templateId.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        loadTemplateData()
    }

    /**
     * Resets the cover and spinner, then loads the style list first when the style table is empty,
     * or otherwise goes to checkTemplateLocalPath. An empty resource URL leaves the loading state
     * with no further step.
     */
    @SuppressLint("MissingPermission")
    private fun loadTemplateData() {
        showPreviewCover()
        // 检测本地是否有下载好的模版 如果本地有则使用本地的
        val netUrl = templateId.resource
        if (!netUrl.isNullOrEmpty()) {
            // 先加载style列表
            // 加载完style列表后，通过loadStyleLD回调， 确定style，进行合成
            lifecycleScope.launch(Dispatchers.Main) {

                // When the style table is empty the list is fetched first. Its result arrives
                // through the styleLD observer set in initListener, which then calls
                // checkTemplateLocalPath.
                val styleCount = templateVM.getStyleCount()
                if (styleCount == null || styleCount < 1) {
                    // The stored time under "get_style_time", 0 when absent, is passed to
                    // loadStyleList.
                    val timeRecord = MmkvUtils.getInstance().getLong("get_style_time", 0L)
                    templateVM.loadStyleList(timeRecord)
                } else {
                    checkTemplateLocalPath(netUrl)
                }
            }
        }
    }

    /**
     * Uses the stored template file if the database has a path for this URL; otherwise it
     * downloads the file.
     */
    internal suspend fun checkTemplateLocalPath(netUrl: String) {
        val localPath = templateVM.getTemplateLocalPath(netUrl)
        LogUtils.logDebug("checkTemplateLocalPath  netUrl=$netUrl    localPath=$localPath ")

        if (localPath.isNullOrEmpty()) {
            // 需要下载json文件
            LogUtils.logDebug("checkTemplateLocalPath localPath.isNullOrEmpty downloadTemplateJson  netUrl=$netUrl    localPath=$localPath ")
            downloadTemplate()
        } else {
            LogUtils.logDebug("checkTemplateLocalPath parseTemplateJson $localPath")
            // json文件已存在 直接解析版本数据
            parseTemplateJson(localPath)
        }
    }

    /**
     * Pauses and releases the preview, sets paused so a running load step stops at its next check,
     * and unregisters from download events before the base dismissal runs.
     */
    override fun dismissAllowingStateLoss() {
        LogUtils.logDebug("$TAG dismissAllowingStateLoss")

        view?.findViewById<VideoEnginePreview>(R.id.video_preview)?.pause()
        // Release comes after pause and before the view is torn down by super.
        view?.findViewById<VideoEnginePreview>(R.id.video_preview)?.release()
        paused = true
        removeDownloadListener(this)
        super.dismissAllowingStateLoss()
    }
}
