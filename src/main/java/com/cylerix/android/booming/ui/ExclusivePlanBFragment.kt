/*
 * Shows a horizontally paged list of templates from the activity-scoped ExclusiveVM and plays a
 * live preview of the selected one inside its card. Each new data list, page selection and
 * visibility event leads to loadTemplate, which reads the template file if it is stored locally or
 * downloads it. It then applies the template's style, from a local file or a download, and
 * resolves every resource to a local file, either found or downloaded. Finally it rewrites the
 * template JSON to use those local paths, stores it in Constant.vdTemplate and builds the engine
 * from it. The isLoading flag, the resourceLocalPaths map and the single shared videoView tie
 * these steps together, and download results arrive through the DownloadListener callbacks.
 */
package com.cylerix.android.booming.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.base.utils.loadImage
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.download.DownloadListener
import com.cylerix.android.booming.download.TASK_KEY
import com.cylerix.android.booming.download.addDownloadListener
import com.cylerix.android.booming.download.addNewTask
import com.cylerix.android.booming.download.cancelAllTasks
import com.cylerix.android.booming.download.isIdle
import com.cylerix.android.booming.download.removeDownloadListener
import com.cylerix.android.booming.event.UpdateExclusiveEvent
import com.cylerix.android.booming.event.ProgressEvent
import com.cylerix.android.booming.event.SettingEvent
import com.cylerix.android.booming.event.StatusEvent
import com.cylerix.android.booming.event.TabVisibilityEvent
import com.cylerix.android.booming.template.model.Template
import com.cylerix.android.booming.template.model.VdStyle
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.ui.edit.VideoEditActivity
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.invisible
import com.cylerix.android.booming.util.setThrottledClickListener
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.TimeUtils
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.cylerix.android.booming.utils.applyStyle
import com.cylerix.android.booming.viewmodel.ExclusiveVM
import com.blankj.utilcode.util.EncryptUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvitia.video.engine.VideoEngine
import com.syvitia.video.engine.VideoEnginePreview
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import analytics.sdk.event.core.Analytics
import dorberio.TagBrowseEvent
import kotlinx.android.synthetic.main.fragment_exclusive_plan_b.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * Acts as its own DownloadListener, but it is only registered while setUserVisibleHint reports the
 * fragment as visible.
 */
class ExclusivePlanBFragment : BaseFragment(), DownloadListener {

    override fun getLayoutId(): Int = R.layout.fragment_exclusive_plan_b

    internal val viewModel by activityViewModels<ExclusiveVM>()
    private var adapter: ExclusiveAdapter? = null
    /**
     * -1 means no browse session is open; browseTimeEvent opens a session with a tag id and closes
     * it on the next different id.
     */
    private var currentBrowseId = -1
    private var browseStartTime = 0L
    /**
     * The highest page reached, counted from 1, which is reported when a browse session closes; it
     * starts at 1 because page 0 is shown first.
     */
    private var maxPageReached = 1
    /**
     * Index of the current page, used to find its cover image and to rebind it and its neighbours.
     */
    private var selectedPosition = 0

    // 1 = 1:1, 2 = 16:9, 3 = 9:16
    var ratioType = 1

    /**
     * FrameLayout of the current card; the one videoView is detached from the old container and
     * attached to this one.
     */
    private var previewContainer: FrameLayout? = null
    private var template: VdTemplate? = null
    /**
     * Style record looked up when no local style file exists; a downloaded style file is only used
     * if this record's id matches the template's styleId.
     */
    private var style: StyleId? = null
    internal var templateId: TemplateId? = null
    /**
     * The same list instance backs the adapter and is cleared and refilled on each dataLD
     * delivery.
     */
    private val templateList = arrayListOf<TemplateId>()

    /**
     * A single engine, created on first use, is rebuilt for every template rather than recreated.
     */
    private val videoEngine: VideoEngine by lazy { VideoEngine() }
    private lateinit var videoView: VideoEnginePreview
    /**
     * Set by loadTemplate and cleared only in obtainLocalTemplate; while it is true, the buttons
     * ignore clicks and resumePreview returns early.
     */
    private var isLoading = false
    internal var isTabVisible = true
    /**
     * Set by TabVisibilityEvent to true only when the tab index is 2; together with isTabVisible
     * it decides whether new data starts a preview.
     */
    internal var autoPlay = true
    /**
     * True between an UpdateExclusiveEvent and the next non-empty dataLD delivery.
     */
    private var isExclusiveUpdated = false
    private var pageChangeListener: ViewPager2.OnPageChangeCallback? = null

    /**
     * Holds the template serialized to JSON by applyTemplate; obtainLocalPathTemplate substitutes
     * local paths into it.
     */
    internal var pendingStylePath: String? = ""
    /**
     * Number of download_resource tasks queued by applyTemplate; zero means the preview can be
     * built right away.
     */
    private var resourceDownloadCount = 0
    /**
     * Maps each resource URL to its local file, and is filled from three sources: known downloads,
     * local MD5 matches and finished download tasks.
     */
    internal val resourceLocalPaths = HashMap<String, String>()

    // === Init ===

    override fun initData() {
        LogUtils.logVerbose("${TAG} initData")
        // Results arrive later through the dataLD observer registered below, not as a return
        // value.
        viewModel.getExclusiveDataLive()
        adapter = ExclusiveAdapter(templateList)
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 1
        // The first child of a ViewPager2 is its internal RecyclerView; horizontal padding with
        // clipToPadding off lets the neighbouring cards show at the edges.
        val recyclerView = viewPager.getChildAt(0) as RecyclerView
        val padding =
            recyclerView.resources.getDimension(R.dimen.common_20dp).toInt()
        recyclerView.setPadding(padding, 0, padding, 0)
        recyclerView.clipToPadding = false

        pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                LogUtils.logDebug("${TAG} onPageSelected $position")
                // Page changes are ignored between an UpdateExclusiveEvent and the next dataLD delivery,
                // which clears this flag.
                if (isExclusiveUpdated) return
                // Example: selecting position 3 makes maxPageReached at least 4.
                maxPageReached = maxOf(maxPageReached, position + 1)
                selectedPosition = position
                // Neighbours are rebound with payload 0, which shows their cover images again.
                notifyNeighborItems(position)

                templateId = templateList[position]
                // videoView has a parent only while it is attached to a card, so it is stopped and
                // detached before it moves to the new page.
                if (videoView.parent != null) {
                    videoView.stop()
                    previewContainer?.removeView(videoView)
                }
                // getViewByPosition returns null when the page's holder is not bound;
                // resumePreview then has no container to attach to.
                previewContainer =
                    adapter?.getViewByPosition(position, R.id.container) as FrameLayout?

                loadTemplate()
            }
        }
        viewPager.registerOnPageChangeCallback(pageChangeListener!!)

        viewModel.dataLD.observe(this, object : Observer<ArrayList<TemplateId>> {
            override fun onChanged(items: ArrayList<TemplateId>) {
                templateList.clear()
                templateList.addAll(items)
                adapter?.setList(templateList)
                LogUtils.logDebug("${TAG} dataLD ${templateList.size}")
                // With an empty list, the pager is cleared and nothing else changes;
                // isExclusiveUpdated also stays set, so page changes remain ignored.
                if (templateList.isEmpty()) {
                    return
                }
                isExclusiveUpdated = false
                // Every new list jumps back to the first page and previews it.
                viewPager.setCurrentItem(0)
                templateId = templateList.first()
                previewContainer =
                    adapter?.getViewByPosition(0, R.id.container) as FrameLayout?
                if (isTabVisible && autoPlay) {
                    templateId?.let { loadTemplate() }
                    // Records the week of year the exclusive list was first shown, but only when
                    // no week has been stored yet.
                    if (MmkvUtils.getInstance().getInt("first_show_exclusive_week", 0) == 0) {
                        MmkvUtils.getInstance()
                            .putInt("first_show_exclusive_week", TimeUtils.getWeekOfYear())
                    }
                    // Example: if week 10 was stored and the current week is 11,
                    // first_show_exclusive becomes false.
                    if (MmkvUtils.getInstance()
                            .getInt("first_show_exclusive_week", 0) != TimeUtils.getWeekOfYear()
                    ) {
                        MmkvUtils.getInstance().putBoolean("first_show_exclusive", false)
                    }
                }
            }
        })
    }

    override fun initListener() {
        btn_choose.setThrottledClickListener {
            // While a template is loading, the click is dropped.
            if (isLoading) return@setThrottledClickListener
            // Stops the preview and shows the cover again before leaving for the editor.
            if (videoView.parent != null) {
                videoView.stop()
                previewContainer?.removeView(videoView)
                (adapter?.getViewByPosition(selectedPosition, R.id.bg_img) as ImageView?)?.show()
            }
            val intent = Intent(context, VideoEditActivity::class.java)
            intent.putExtra("launch_edit_from", 1)
            startActivity(intent)
        }
        btn_11.setThrottledClickListener {
            if (isLoading) return@setThrottledClickListener
            // Tapping the ratio that is already selected does nothing.
            if (ratioType != 1) {
                ratioType = 1
                refreshRatioButtons()
                onRatioChanged()
            }
        }
        btn_169.setThrottledClickListener {
            if (isLoading) return@setThrottledClickListener
            if (ratioType != 2) {
                ratioType = 2
                refreshRatioButtons()
                onRatioChanged()
            }
        }
        btn_916.setThrottledClickListener {
            if (isLoading) return@setThrottledClickListener
            if (ratioType != 3) {
                ratioType = 3
                refreshRatioButtons()
                onRatioChanged()
            }
        }
        // Retry runs the full load again, including the network check.
        ly_load_fail.setThrottledClickListener { loadTemplate() }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Registers for EventBus here and unregisters in onDestroyView.
        EventBusUtils.register(this)
        initBaseView()
        initBaseConfig()
        initVideoPreview()
        refreshRatioButtons()
        tv_title.text = getString(R.string.text_update_time, formatTime(TimeUtils.getLatestUpdateTime()))
        // Controls stay disabled until prepareEngine builds a preview successfully.
        setControlsEnabled(false)
    }

    override fun onDestroyView() {
        // Unregisters the page callback so the pager does not keep calling into this fragment
        // after its view is destroyed.
        pageChangeListener?.let { viewPager?.unregisterOnPageChangeCallback(it) }
        super.onDestroyView()
        EventBusUtils.unregister(this)
    }

    // === Video Preview ===

    private fun initVideoPreview() {
        // A new preview view is created each time the view is created; videoView is lateinit, so
        // every path that touches it needs this to have run first.
        videoView = VideoEnginePreview(context)
        videoView.setZOrderOnTop(true)
        videoView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    internal fun resumePreview() {
        // Does nothing without data or while a load is running.
        if (templateList.isEmpty() || isLoading) return
        // When already attached, only the engine is rebuilt and restarted.
        if (videoView.parent == null) {
            previewContainer?.apply {
                // Uses the ratio from VideoTrackBuilder, which is set before the view is added to
                // the container.
                videoView.setPreviewAspectRatio(VideoTrackBuilder.getRatioValue())
                addView(videoView)
            }
        }
        prepareEngine()
        videoView.seekTo(0L)
        videoView.start()
        (adapter?.getViewByPosition(selectedPosition, R.id.bg_img) as ImageView?)?.invisible()
    }

    /**
     * Builds scenes, layers and music from the shared Constant.vdTemplate and binds the engine to
     * videoView; any exception shows the load-failure view instead.
     */
    private fun prepareEngine() {
        try {
            videoEngine.setSceneList(VideoTrackBuilder.buildScenes(Constant.vdTemplate))
            videoEngine.setLayerList(VideoTrackBuilder.buildLayers(Constant.vdTemplate))
            // Example: scene durations 2.5 and 3.0 add up to 5.5, which becomes 5.
            val totalDuration = (Constant.vdTemplate?.scenes?.sumOf { it.duration.toDouble() } ?: 0.0).toLong()
            // A null template or a missing music URL or volume throws at the !! operators, and the
            // catch below turns that into the failure view.
            videoEngine.setMusicList(
                VideoTrackBuilder.createMusic(
                    Constant.vdTemplate?.musicAttr?.url!!,
                    totalDuration, 0L, Constant.vdTemplate?.musicAttr?.volume!!
                )
            )
            videoEngine.build(videoView)
            // Controls are enabled only after a successful build.
            setControlsEnabled(true)
        } catch (e: Exception) {
            showLoadFailed()
        }
    }

    // === Loading / Error States ===

    private fun showLoadingView() {
        ly_load_fail.hide()
        ly_loading.show()
    }

    internal fun hideLoading() {
        ly_loading.hide()
    }

    /**
     * Shows the loading view and disables controls first; when offline, it shows the network error
     * and leaves isLoading unchanged.
     */
    @SuppressLint("MissingPermission")
    private fun loadTemplate() {
        showLoadingView()
        setControlsEnabled(false)
        if (!NetworkUtils.isConnected(context)) {
            showNetworkError()
            return
        }
        isLoading = true
        templateId?.let { templateId ->
            val resource = templateId.resource
            if (resource.isNullOrEmpty()) return@let
            // The template lookup is a suspend call, so the rest of the load runs in the
            // fragment's lifecycle scope.
            lifecycleScope.launch { initVideoInfo(resource, templateId) }
        }
    }

    // Uses the locally stored template when present, otherwise downloads it
    private suspend fun initVideoInfo(resource: String, templateId: TemplateId) {
        val templatePath = viewModel.getTemplateLocalPath(resource)
        if (templatePath.isNullOrEmpty()) {
            startTemplateDownload()
        } else {
            parseTemplateJson(templateId, templatePath)
        }
    }

    private fun showLoadFailed() {
        hideLoading()
        tv_load_fail.setText(R.string.tip_failed_to_load_1)
        ly_load_fail.show()
    }

    private fun showNetworkError() {
        hideLoading()
        tv_load_fail.setText(R.string.tip_network_abnormal)
        ly_load_fail.show()
    }

    // === Ratio Buttons ===

    private fun refreshRatioButtons() {
        // Exactly one ratio button is selected, matching ratioType 1, 2 or 3.
        btn_11.isSelected = ratioType == 1
        btn_169.isSelected = ratioType == 2
        btn_916.isSelected = ratioType == 3
    }

    /**
     * Writes the new ratio into the shared template and rebuilds the engine. The current card is
     * rebound with payload 1, which flattens it and hides its cover, and its neighbours with
     * payload 0, so every visible card is resized.
     */
    private fun onRatioChanged() {
        Constant.vdTemplate?.ratioType = ratioType
        refreshEngine()
        videoView.setPreviewAspectRatio(VideoTrackBuilder.getRatioValue())
        adapter?.notifyItemChanged(selectedPosition, 1)
        notifyNeighborItems(selectedPosition)
    }

    /**
     * Unlike prepareEngine, it keeps the music and the existing build and only refreshes the view
     * with the new scenes and layers.
     */
    private fun refreshEngine() {
        try {
            videoEngine.setSceneList(VideoTrackBuilder.buildScenes(Constant.vdTemplate))
            videoEngine.setLayerList(VideoTrackBuilder.buildLayers(Constant.vdTemplate))
            videoView.refresh()
        } catch (e: Exception) {
            showLoadFailed()
        }
    }

    private fun setControlsEnabled(enabled: Boolean) {
        // btn_choose also uses its selected state, not only its enabled state.
        btn_choose.isSelected = enabled
        btn_choose.isEnabled = enabled
        btn_11.isEnabled = enabled
        btn_169.isEnabled = enabled
        btn_916.isEnabled = enabled
    }

    // === Template / Style Download ===

    internal fun parseTemplateJson(templateId: TemplateId, path: String) {
        val jsonString = JsonUtils.readFileToString(BaseApp.getInstance().context, path)
        lifecycleScope.launch(Dispatchers.Main) {
        template = parseVdTemplate(jsonString)
        template?.let {
            LogUtils.logDebug("parseTemplateJson  it.styleId=${it.styleId} ")
            val styleId = it.styleId
            val stylePath = viewModel.getStyleLocalPath(styleId)
            if (!stylePath.isNullOrEmpty()) {
                applyStyleFile(stylePath)
            } else {
                style = viewModel.getStyle(styleId)
                style?.let { downloadStyle(it) } ?: applyTemplate(templateId, it)
            }
        }
            }
    }

    @SuppressLint("MissingPermission")
    private fun downloadStyle(style: StyleId) {
        if (!NetworkUtils.isConnected(context)) {
            showNetworkError()
            return
        }
        cancelAllTasks()
        addNewTask("download_style_json", style.file, FileUtils.getCacheDir())
    }

    /**
     * Sorts each resource of the template into one of three cases. A URL already downloaded is
     * mapped to its file in downloadDir. A URL whose derived key is among the local MD5 records
     * reuses that local file. Anything else is queued for download.
     */
    private fun applyTemplate(templateId: TemplateId, vdTemplate: VdTemplate) {
        // Clears the results of the previous template so that its paths are never substituted into
        // this one.
        resourceDownloadCount = 0
        resourceLocalPaths.clear()
        lifecycleScope.launch(Dispatchers.Main) {
            val downloadedUrls = viewModel.getDownLoadResUrl()
            val localResMd5 = viewModel.getLocalResMd5()!!
            // Serialized after any style has been applied, so the style's changes are included in
            // the JSON that gets rewritten.
            pendingStylePath = JsonUtils.toJson(vdTemplate)

            vdTemplate.res.forEach { resource ->
                if (downloadedUrls.contains(resource.url)) {
                    val filePath = Constant.downloadDir + File.separator + FileUtils.getFileNameFromPath(resource.url)
                    resourceLocalPaths[resource.url] = filePath
                    viewModel.connectTemplateAndRes(templateId.resource, resource.url)
                } else if (localResMd5.contains(FileUtils.getFileExtensionUpper(resource.url))) {
                    LogUtils.logDebug("downloadRes replace local res url: ${resource.url}")
                    val resMd5 = FileUtils.getFileExtensionUpper(resource.url)
                    val filePath = viewModel.getLocalResPath(resMd5)!!
                    LogUtils.logDebug("downloadRes replace local res path: $filePath")
                    resourceLocalPaths[resource.url] = filePath
                    viewModel.insertSingleDownloadResAndConnect(templateId.resource, resource.url, filePath)
                } else {
                    // Downloads run through the shared downloader, and completions are handled in
                    // onTaskCompleted under download_resource.
                    resourceDownloadCount++
                    addNewTask("download_resource", resource.url, FileUtils.getCacheDir())
                }
            }

            LogUtils.logDebug("${TAG} 准备下载样式，资源总数 $resourceDownloadCount")
            // When nothing needs downloading, the preview is built at once; otherwise the download
            // callbacks start it.
            if (resourceDownloadCount == 0) {
                obtainLocalTemplate(true, templateId)
            }
        }
    }

    private fun obtainLocalTemplate(forceRefresh: Boolean, templateId: TemplateId) {
        // isLoading is cleared before the preview is built, so clicks are accepted while the preview is
        // being built.
        isLoading = false
        // The JSON is rewritten and parsed asynchronously, so isLoading is already false by the
        // time resumePreview runs.
        lifecycleScope.launch {
            obtainLocalPathTemplate(forceRefresh, templateId)
        }
    }

    // Points the template resources at their local files and starts the preview
    private suspend fun obtainLocalPathTemplate(forceRefresh: Boolean, templateId: TemplateId) {
        // Each URL is replaced by its local path as plain text, so every occurrence of a URL in
        // the JSON, wherever it appears, becomes the mapped file path.
        var json = pendingStylePath
        resourceLocalPaths.forEach { (url, path) -> json = json?.replace(url, path) }
        // Parsed off the main thread; the result replaces the shared Constant.vdTemplate that
        // prepareEngine and refreshEngine read.
        Constant.vdTemplate = withContext(Dispatchers.IO) { JsonUtils.fromJson(json, VdTemplate::class.java) }
        withContext(Dispatchers.Main) {
            hideLoading()
            resumePreview()
        }
    }

    /**
     * Applies the style file to the parsed template and then resolves resources for the current
     * templateId; without a parsed template, nothing happens.
     */
    private fun applyStyleFile(stylePath: String) {
        val json = JsonUtils.readFileToString(BaseApp.getInstance().context, stylePath)
        val style = JsonUtils.fromJson(json, VdStyle::class.java)
        template?.let { vdTemplate ->
            style.applyStyle(vdTemplate)
            templateId?.let { applyTemplate(it, vdTemplate) }
        }
    }

    // === EventBus Handlers ===

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reqTemplate(event: TabVisibilityEvent) {
        LogUtils.logDebug("${TAG} ExclusiveBTabEvent")
        isTabVisible = event.isVisible()
        autoPlay = event.getTabIndex() == 2
        // Without data, or while an update is pending, only the flags change.
        if (templateList.isEmpty() || isExclusiveUpdated) return
        if (event.isVisible()) {
            if (event.getTabIndex() != 2) {
                if (videoView.parent != null) {
                    videoView.stop()
                    previewContainer?.removeView(videoView)
                }
            } else if (!isLoading && templateId != null) {
                loadTemplate()
            }
        } else if (!isLoading && videoView.parent != null) {
            videoView.stop()
            previewContainer?.removeView(videoView)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeBottomClick(event: StatusEvent) {
        LogUtils.logDebug("${TAG} HomeBottomTabEvent  ${event.getStatus()} isVisible=${isVisible}")
        if (event.getStatus() != 0) {
            isTabVisible = false
            if (videoView.parent != null) {
                videoView.stop()
                previewContainer?.removeView(videoView)
                (adapter?.getViewByPosition(selectedPosition, R.id.bg_img) as ImageView?)?.show()
            }
        } else if (autoPlay && !isLoading && templateId != null) {
            loadTemplate()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun browseTimeEvent(event: ProgressEvent) {
        if (currentBrowseId == -1) {
            currentBrowseId = event.getProgress()
            browseStartTime = System.currentTimeMillis()
        } else {
            if (currentBrowseId != event.getProgress()) {
                val duration = ((System.currentTimeMillis() - browseStartTime) / 1000f).toInt()
                Analytics.report(TagBrowseEvent().apply {
                    setTagId(currentBrowseId.toString())
                    setTemplates(maxPageReached)
                    setTime(duration)
                })
                currentBrowseId = -1
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun returnToMain(event: SettingEvent) {
        // Marks the tab visible and reloads without checking isLoading.
        isTabVisible = true
        if (autoPlay && templateId != null) {
            loadTemplate()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateExclusive(event: UpdateExclusiveEvent) {
        LogUtils.logDebug("${TAG} updateExclusiveLD")
        isExclusiveUpdated = true
        viewModel.getExclusiveDataLive()
        EventBusUtils.removeSticky(UpdateExclusiveEvent::class.java)
    }

    // === DownloadListener Callbacks ===

    override fun onTaskCompleted(task: DownloadTask, cause: EndCause) {
        // TASK_KEY holds the task kind given to addNewTask.
        when (task.getTag(TASK_KEY)) {
            "download_template_action" -> {
                // Results are handled only once the downloader is idle.
                if (!isIdle()) return
                // A template that finishes downloading after the selection has moved to another
                // template is dropped.
                val tId = templateId?.takeIf { it.resource == task.url } ?: return
                viewModel.updateTemplatePath(tId.resource, task.file!!.absolutePath)
                parseTemplateJson(tId, task.file!!.absolutePath)
                LogUtils.logDebug("${TAG} download template COMPLETED ${task.file!!.absolutePath}")
            }
            "download_style_json" -> {
                if (!isIdle()) return
                // The MD5 of the downloaded file must equal the key derived from the style file
                // URL; on a mismatch, the failure view is shown.
                val md5 = EncryptUtils.encryptMD5File2String(task.file!!.absolutePath)
                LogUtils.logDebug("\"${TAG} download style md5 $md5")
                // Applied only when the style belongs to the current template.
                style?.takeIf { it.id == template?.styleId }?.let { s ->
                    if (md5 == FileUtils.getFileExtensionUpper(s.file)) {
                        viewModel.updateStylePath(s.file, task.file!!.absolutePath)
                        applyStyleFile(task.file!!.absolutePath)
                        LogUtils.logDebug("${TAG} download style COMPLETED ${task.file!!.absolutePath}")
                    } else {
                        showLoadFailed()
                    }
                }
            }
            "download_resource" -> {
                // Each finished resource is recorded, but the build waits until the downloader is
                // idle, which happens after the last queued task. The counter is reset rather than
                // counted down.
                resourceLocalPaths[task.getTag(1002).toString()] = task.file!!.absolutePath
                if (isIdle()) {
                    resourceDownloadCount = 0
                    loadLocalTemplate()
                }
            }
        }
    }

    override fun onTaskError(
        task: DownloadTask,
        cause: EndCause,
        realCause: Exception?,
        model: com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model
    ) {
    }

    override fun onTaskCanceled(task: DownloadTask) {}

    /**
     * Reaching the retry limit is the only download failure that shows the failure view.
     */
    override fun onRetryLimitReached(task: DownloadTask) {
        showLoadFailed()
    }

    /**
     * Starts the preview build and, in a separate coroutine, records the downloaded resources for
     * the template.
     */
    private fun loadLocalTemplate() {
        templateId?.let { templateId ->
            obtainLocalTemplate(false, templateId)
            lifecycleScope.launch { downloadCompleted(templateId) }
        }
    }

    // Records the freshly downloaded resources for this template
    private suspend fun downloadCompleted(templateId: TemplateId) {
        // Iterates over a copy because the map can be cleared or refilled by applyTemplate or
        // other callbacks while the suspend inserts are paused.
        HashMap(resourceLocalPaths).forEach { (url, path) ->
            viewModel.insertSingleDownloadResAndConnect(templateId.resource, url, path)
        }
    }

    /**
     * Cancels other tasks first, so only the template download runs; its completion then calls
     * parseTemplateJson.
     */
    internal fun startTemplateDownload() {
        templateId?.let { templateId ->
            cancelAllTasks()
            addNewTask("download_template_action", templateId.resource, FileUtils.getCacheDir())
        }
    }

    // === Utils ===

    private fun notifyNeighborItems(position: Int) {
        when (position) {
            0 -> if (templateList.size > 1) adapter?.notifyItemChanged(position + 1, 0)
            templateList.size - 1 -> if (templateList.size > 1) adapter?.notifyItemChanged(position - 1, 0)
            else -> {
                adapter?.notifyItemChanged(position - 1, 0)
                adapter?.notifyItemChanged(position + 1, 0)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.logDebug("setUserVisibleHint  isVisibleToUser >> $isVisibleToUser ")
        // Download callbacks are received only while the fragment is visible to the user.
        if (isVisibleToUser) addDownloadListener(this) else removeDownloadListener(this)
    }

    // === Adapter ===

    private inner class ExclusiveAdapter(items: MutableList<TemplateId>) : BaseQuickAdapter<TemplateId, BaseViewHolder>(R.layout.item_exclusive_b, items) {
        /**
         * Recomputed on every bind from ratioType, starting from a 310dp square.
         */
        private var cardWidth = 0
        private var cardHeight = 0

        override fun convert(holder: BaseViewHolder, item: TemplateId) {
            bindItem(holder, item, true)
        }

        // A non-zero payload marks the item being previewed: flatten the card and hide its cover
        override fun convert(holder: BaseViewHolder, item: TemplateId, payloads: List<Any>) {
            // Payload 1 comes from onRatioChanged for the previewed card; payload 0 comes for
            // neighbours and redraws their covers.
            if ((payloads[0] as Int) != 0) {
                (holder.getView<View>(R.id.layout_card) as CardView).setCardElevation(0f)
                bindItem(holder, item, false)
            } else {
                bindItem(holder, item, true)
            }
        }

        private fun bindItem(holder: BaseViewHolder, item: TemplateId, showCover: Boolean) {
            val cardView = holder.getView<CardView>(R.id.layout_card)
            val imageView = holder.getView<ImageView>(R.id.bg_img)
            // The cover is hidden on the previewed card so the video shows through.
            holder.setVisible(R.id.bg_img, showCover)
            // The VIP badge is shown only when free is 0.
            holder.setVisible(R.id.ic_vip, item.free == 0)
            updateCardSize(cardView)
            // The cover image matches the current ratio: square, horizontal or vertical.
            when (ratioType) {
                1 -> imageView.loadImage(item.cover.square)
                2 -> imageView.loadImage(item.cover.horizontal)
                3 -> imageView.loadImage(item.cover.vertical)
            }
        }

        fun updateCardSize(cardView: CardView) {
            cardWidth = DensityUtils.dpToPx(310f).toInt()
            cardHeight = DensityUtils.dpToPx(310f).toInt()
            when (ratioType) {
                // Integer math: for a width of 930 px, 930 / 16 = 58, then 58 * 9 = 522, because
                // the division truncates first.
                2 -> { cardHeight = cardWidth / 16 * 9 }
                // For a height of 930 px, 930 * 9 = 8370 and 8370 / 16 = 523, because here the
                // multiplication comes first.
                3 -> { cardWidth = cardHeight * 9 / 16 }
            }
            cardView.layoutParams.apply { width = cardWidth; height = cardHeight }
        }
    }

    /**
     * Log prefix; the trailing space separates it from the message text.
     */
    val TAG = "ExclusivePlanBFragment "
}
