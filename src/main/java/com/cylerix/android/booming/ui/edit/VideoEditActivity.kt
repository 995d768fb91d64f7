/*
 * Edits one project of scenes that live in Constant.getTemplate(). initData runs initDataJob on
 * IO, then applies the saved JSON or creates a new project row, then builds the scene pager. Each
 * edit calls pushHistory, which stores the template JSON from before the edit with the scene
 * index. That call clears redo and saves the history in the background. undo and redo move records
 * between the two lists and rebuild every page. One shared preview view goes into the scene being
 * played, and it is released before any rebuild or stop. Leaving asks whether to save or discard,
 * and the discarded flag decides whether onStop saves and onDestroy posts the finish event.
 */
package com.cylerix.android.booming.ui.edit

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.sdk.event.core.Analytics
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.Project
import com.cylerix.android.booming.database.Record
import com.cylerix.android.booming.dialog.EditTextDialog
import com.cylerix.android.booming.dialog.FilterModel
import com.cylerix.android.booming.dialog.FilterSelectorDialog
import com.cylerix.android.booming.dialog.LayoutEditDialog
import com.cylerix.android.booming.dialog.MusicEditDialog
import com.cylerix.android.booming.dialog.MusicEditListener
import com.cylerix.android.booming.event.FinishVideoEditEvent
import com.cylerix.android.booming.model.VideoToolModel
import com.cylerix.android.booming.scene.SceneEditListener
import com.cylerix.android.booming.scene.ScenePagerAdapter
import com.cylerix.android.booming.scene.VideoToolAdapter
import com.cylerix.android.booming.template.model.LayoutTemplateItem
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.cylerix.android.booming.utils.applyVdTemplate
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.viewmodel.VideoEditVM
import com.cylerix.android.booming.widget.BottomMenu
import com.cylerix.android.booming.widget.CustomScrollViewPager
import com.cylerix.android.booming.widget.drawer.BaseLogoDrawer
import com.cylerix.android.booming.widget.drawer.ElementEditView
import com.cylerix.android.booming.widget.drawer.TextElement
import com.syvitia.video.engine.VideoEnginePreview
import common.ui.dialog.helper.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The editor. It opens on the template the home or style screen put in Constant (launch source 1
 * or 3, "tab_id" the home tab), or on a saved project ("project_id"), pages through the scenes
 * and edits them, keeps the undo and redo records and saves the project row.
 */
class VideoEditActivity : BaseActivity(), SceneEditListener, BottomMenu.MenuListener,
    BottomMenu.RatioListener, BottomMenu.ColorPaletteListener, BottomMenu.MusicEditListener,
    MusicEditListener, LayoutEditDialog.LayoutSelectListener, FilterSelectorDialog.FilterSelectListener,
    FilterSelectorDialog.ValueChangeListener, EditTextDialog.TextInputListener {

    val TAG = "VideoEditActivity"

    companion object {
        // Request codes of the screens the editor opens; each answers with the same code.
        private const val REQUEST_MEDIA = 100
        private const val REQUEST_SCENES = 102
        private const val REQUEST_CLIP = 103
        private const val REQUEST_MUSIC = 104
        private const val REQUEST_MUSIC_CROP = 105
        private const val REQUEST_LOGO = 106

        /**
         * Opens the editor on a saved project by its id.
         */
        fun start(context: Context, projectId: String) {
            context.startActivity(Intent(context, VideoEditActivity::class.java).putExtra("project_id", projectId))
        }

        /**
         * Writes text to path (replacing the file) and returns the path.
         */
        fun saveTextToFileOf(activity: Activity, text: String, path: String): String {
            File(path).writeText(text)
            return path
        }
    }

    /**
     * Null until initData has loaded or created the project; many handlers do nothing while it is
     * null.
     */
    var project: Project? = null
    /**
     * Each record is (action, scene index, template JSON before the change); the newest record is
     * last.
     */
    val undoRecords = ArrayList<Record>()
    val redoRecords = ArrayList<Record>()

    /**
     * Set to a clone of the template when a new project is created; satellites may replace it.
     */
    private var originalTemplate: VdTemplate? = null
    /**
     * The JSON handed to the scenes editor as "origin_template".
     */
    private var templateJson = ""
    /**
     * The JSON applied when a saved project opens; refreshHistoryJson replaces it with the current
     * template.
     */
    private var historyJson = ""
    /**
     * Set only by the discard button; it stops onStop from saving and onDestroy from posting the
     * finish event.
     */
    private var discarded = false
    // The template as the last touch found it: a drag or pinch has drawn itself into it by its end.
    private var gestureStartJson = ""

    private var sceneAdapter: ScenePagerAdapter? = null
    private var toolAdapter: VideoToolAdapter? = null
    /**
     * The page the history records and the page the rebuilds return to.
     */
    private var currentIndex = 0
    private var currentSceneFragment: SceneFragment? = null
    private var selectedClipAttr: ClipAttr? = null
    private var selectedText: TextElement? = null
    private var selectedLogo: BaseLogoDrawer? = null
    private var selectedScene: VdScene? = null
    /**
     * Created by requirePreviewView and set back to null by stopPreviewOf, so at most one preview
     * exists at a time.
     */
    private var previewView: VideoEnginePreview? = null
    /**
     * The engine is created on first use, which happens when a scene is first played.
     */
    private val videoEngine by lazy(VideoEngineFactory)
    private val videoEditVM: VideoEditVM by viewModels()
    /**
     * Only lookups that find a view are cached; a missing id is looked up again each time.
     */
    private val viewCache = HashMap<Int, View>()

    override fun getLayoutId() = R.layout.activity_video_edit

    override fun initView() {
        // The title's right button is export, which leads to onTitleRightTipPressed.
        titleBar.setPageRightBtn(this, -1, R.string.text_export_video)
        findViewById<ImageView>(ViewIds.iv_undo).setOnClickListener { undo() }
        findViewById<ImageView>(ViewIds.iv_redo).setOnClickListener { redo() }
        findViewById<BottomMenu>(ViewIds.bottom_menu).apply {
            setOnItemClickListener(this@VideoEditActivity)
            setRatioListener(this@VideoEditActivity)
            setMusicEditListener(this@VideoEditActivity)
        }
        val tools = findViewById<RecyclerView>(ViewIds.recycle_tool)
        tools.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The type numbers 1 to 5 are the cases onToolClick handles; the colour tool has no icon
        // (0).
        toolAdapter = VideoToolAdapter().apply {
            getData().addAll(listOf(
                VideoToolModel(1, R.drawable.ic_svg_scenes, R.string.text_scenes),
                VideoToolModel(2, R.drawable.ic_svg_music, R.string.text_music),
                VideoToolModel(3, R.drawable.ic_svg_ratio, R.string.text_ratio),
                VideoToolModel(4, 0, R.string.text_color),
                VideoToolModel(5, R.drawable.ic_svg_layout_1, R.string.text_layout)
            ))
        }
        tools.adapter = toolAdapter
        // The adapter position is read at click time, so a recycled row still maps to its current
        // tool.
        tools.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener { onToolClick(tools.getChildAdapterPosition(view)) }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        // Both buttons start disabled because no records exist yet.
        updateUndoRedoState()
    }

    override fun initData() {
        lifecycleScope.launch {
            // The rest of the block waits for initDataJob to finish on IO before reading project.
            withContext(Dispatchers.IO) { initDataJob() }
            val opened = project
            if (opened != null) {
                // A saved project opens where it was left.
                applyVdTemplate(historyJson)
            } else {
                // When initDataJob has left project null, the current template becomes a new
                // project.
                createProject()
            }
            // Both branches leave project set, so other screens can read the project being edited
            // from Constant.
            Constant.editProjectId = project!!.id
            setupScenes()
            // Filters, fonts and music load only after the pages are set up.
            CoroutineScopes.scope.launch { loadFilterFontAndMusic() }
        }
    }

    /**
     * A template or style opened for the first time becomes a new project row, marked first
     * created until the user saves it on leaving.
     */
    private suspend fun createProject() {
        // On creation the original, current and history JSON are all the same string, and "tab_id"
        // falls back to -3 when it is missing.
        val template = Constant.getTemplate()
        val json = getVdTemplateJson()
        val now = System.currentTimeMillis()
        val created = Project(
            id = UUID.randomUUID().toString(), templateId = template.templateId,
            tabId = intent.getIntExtra("tab_id", -3), creatTime = now,
            date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(now)),
            originTemplateJson = json, vdTemplateJson = json, ratioType = template.ratioType,
            historyListPath = "", redoListPath = "", isFirstCreated = true
        )
        project = created
        setOriginalTemplate(template.deepClone())
        setTemplateJson(json)
        setHistoryJson(json)
        // The row is written before setupScenes runs, so a new project is stored even if nothing
        // is edited.
        withContext(Dispatchers.IO) { saveProject(created) }
    }

    private fun setupScenes() {
        val pager = findViewById<CustomScrollViewPager>(ViewIds.view_pager)
        val pageListener = VideoEditActivityPageListener(this)
        sceneAdapter = ScenePagerAdapter(supportFragmentManager, Constant.getTemplate().scenes, this)
        pager.adapter = sceneAdapter
        pager.addOnPageChangeListener(pageListener)
        // ViewPager does not report its first page to a listener, so the first selection is
        // delivered by hand after layout.
        pager.post { pageListener.onPageSelected(pager.currentItem) }
    }

    /** Rebuilds every scene page from the template, keeping the current page. */
    private fun reloadScenes() {
        // The preview sits inside a scene container that the rebuild replaces, so it is released
        // first.
        stopPreviewOf()
        val pager = findViewById<CustomScrollViewPager>(ViewIds.view_pager)
        // Example: page 5 with 3 scenes left clamps to 2; with no scenes it gives -1, which clamps
        // to 0.
        val index = currentIndex.coerceAtMost(Constant.getTemplate().scenes.size - 1).coerceAtLeast(0)
        sceneAdapter?.resetScenes(Constant.getTemplate().scenes)
        pager.setCurrentItem(index, false)
        pager.post { VideoEditActivityPageListener(this).onPageSelected(pager.currentItem) }
    }

    // Members the editor's satellites use.

    fun getProjectIdOf(): String? = intent.getStringExtra("project_id")

    fun setOriginalTemplate(template: VdTemplate?) {
        originalTemplate = template
    }

    fun setTemplateJson(json: String) {
        templateJson = json
    }

    fun setHistoryJson(json: String) {
        historyJson = json
    }

    /** The template as it stands, for the project row. */
    fun refreshHistoryJson(): String {
        // Reads the template as it is now and also stores it as the JSON a reopened project starts
        // from.
        historyJson = getVdTemplateJson()
        return historyJson
    }

    /**
     * The !! throws if serialising the template yields null.
     */
    fun getVdTemplateJson(): String = JsonUtils.toJson(Constant.getTemplate())!!

    fun setUndoRecords(list: List<Record>) {
        // Replaces the contents but keeps the same list object that other code holds.
        undoRecords.clear()
        undoRecords.addAll(list)
    }

    fun setRedoRecords(list: List<Record>) {
        redoRecords.clear()
        redoRecords.addAll(list)
    }

    fun updateUndoRedoState() {
        findViewById<ImageView>(ViewIds.iv_undo).isEnabled = undoRecords.isNotEmpty()
        findViewById<ImageView>(ViewIds.iv_redo).isEnabled = redoRecords.isNotEmpty()
    }

    /**
     * Called as an edit is made, before the edited element is drawn again (the text and logo
     * elements write themselves back into the template when drawn): the record keeps the
     * template as it was before the edit (a drag's or pinch's end hands in the template as the gesture
     * found it). A new edit clears the redo records.
     */
    fun pushHistory(action: Int, before: String = getVdTemplateJson()) {
        // The default for before is read when pushHistory is called, which is before the element
        // writes itself back, so it holds the old state.
        undoRecords.add(Record(action, currentIndex, before))
        redoRecords.clear()
        updateUndoRedoState()
        // Without a project the record stays in memory only.
        val saved = project ?: return
        // Saved once the edit is drawn into the template.
        window.decorView.post {
            val template = Constant.getTemplate()
            CoroutineScopes.scope.launch { saveHistoryBlock(saved, template, this@VideoEditActivity, action) }
        }
    }

    fun undo() {
        // Example: with undo [A, B] and the current state C, undo applies B and pushes C onto
        // redo; redo then applies C and pushes B back onto undo. Each move keeps the record's
        // action and index.
        val record = undoRecords.removeLastOrNull() ?: return
        redoRecords.add(Record(record.action, record.index, getVdTemplateJson()))
        restoreRecord(record)
    }

    fun redo() {
        val record = redoRecords.removeLastOrNull() ?: return
        undoRecords.add(Record(record.action, record.index, getVdTemplateJson()))
        restoreRecord(record)
    }

    private fun restoreRecord(record: Record) {
        // The JSON is applied before currentIndex and the rebuild, so the pages are built from the
        // restored template.
        applyVdTemplate(record.historyJson)
        currentIndex = record.index
        reloadScenes()
        updateUndoRedoState()
    }

    suspend fun saveProject(project: Project) {
        BoomingDB.getInstance().projectDao().insertProject(project)
    }

    fun getSceneAdapter(): ScenePagerAdapter? = sceneAdapter

    fun getCurrentIndex() = currentIndex

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    fun getCurrentSceneFragment(): SceneFragment? = currentSceneFragment

    fun setCurrentSceneFragment(fragment: SceneFragment?) {
        currentSceneFragment = fragment
    }

    fun clearSelectionOf() {
        // Every page drops its element selection and clip highlight; null fragments are skipped.
        sceneAdapter?.getFragments()?.forEach {
            it?.view?.findViewById<ElementEditView>(ViewIds.eev)?.editLayer?.updateSelection(false)
            it?.hideSelectedState()
        }
        selectedClipAttr = null
        findViewById<BottomMenu>(ViewIds.bottom_menu).slideOut()
    }

    fun stopPreviewOf() {
        previewView?.run {
            pause()
            release()
            // The preview is removed from the container of the current page only.
            currentSceneFragment?.sceneContainer?.removeView(this)
        }
        previewView = null
    }

    fun getToolAdapter(): VideoToolAdapter? = toolAdapter

    fun getVideoEditVmOf(): VideoEditVM = videoEditVM

    fun requirePreviewView(): VideoEnginePreview {
        // A new preview is made only when none exists, so every caller gets the same one until
        // stopPreviewOf.
        return previewView ?: VideoEnginePreview(this).also { previewView = it }
    }

    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    fun reportSaveDialogEvent(event: String) {
        Analytics.logEvent(event)
    }

    fun reportTemplateEvent(type: Int) {
        // Example: type 2 with a template named "Party" logs "2_Party".
        Analytics.logEvent("VidEdit_Template_Save", "${type}_${Constant.getTemplateName()}")
    }

    /**
     * Stores the music library page by page (50 a page from cursor); a failed page stops it.
     */
    suspend fun loadAllMusic(cursor: Long) {
        // Each page that succeeds stores its list and, while end is 0, loads the next page from
        // next_time. An empty page does not stop the chain; a null data field does.
        val rsq = requestApi { loadAllMusicData(cursor) }
        if (rsq.exception != null || rsq.code != 0) {
            return
        }
        val page = rsq.data ?: return
        if (page.list.isNotEmpty()) {
            getVideoEditVmOf().insertMusicList(page.list)
        }
        if (page.end == 0) {
            loadAllMusic(page.next_time)
        }
    }

    // Leaving: save keeps the project, discard deletes it.

    override fun onBackPressed() {
        val saved = project
        // While the project is still loading, back leaves at once without asking.
        if (saved == null) {
            super.onBackPressed()
            return
        }
        DialogHelper.showConfirmDialog(
            this, getString(R.string.text_save_changes), 0, R.string.text_save, R.string.text_discard,
            BackHomeClickListener(this),
            DialogInterface.OnClickListener { di, _ ->
                discarded = true
                // discarded is set before finish, so the onStop that follows does not save the
                // project that is being deleted.
                CoroutineScopes.scope.launch { deleteProjectOnBackHome(saved) }
                di.dismiss()
                finish()
            }
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The snapshot is taken before the children see the touch, so it comes before any change
        // the gesture makes.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) gestureStartJson = getVdTemplateJson()
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // isFinishing keeps a destroy caused by a configuration change from posting the event.
        super.onDestroy()
        // Saved and left for home (home is in front again by now): home asks for a review.
        if (isFinishing && !discarded && project != null) EventBusUtils.postSticky(FinishVideoEditEvent())
    }

    override fun onStop() {
        super.onStop()
        // Playback stops on every stop, including when the editor opens another screen.
        stopPreviewOf()
        val saved = project ?: return
        // History is saved on each stop unless the project was discarded, and only while Constant
        // still holds a template.
        if (!discarded && Constant.hasTemplate) {
            val template = Constant.getTemplate()
            CoroutineScopes.scope.launch { saveHistoryRecords(saved, template, this@VideoEditActivity) }
        }
    }

    /**
     * Export opens the share page over the editor: it asks the quality and starts the export
     * screen, then shares the video.
     */
    override fun onTitleRightTipPressed() {
        val saved = project ?: return
        // The share page receives the project id and the tab id.
        ShareFragment().apply { arguments = bundleOf("project_id" to saved.id, "tab_id" to saved.tabId) }
            .show(this, "share_fragment", R.anim.in_bottom, R.anim.out_bottom)
    }

    private fun startEditScreen(name: String, requestCode: Int, extras: Intent.() -> Unit) {
        // The target screen is named by its class-name string; the extras lambda runs on the new
        // Intent.
        startActivityForResult(Intent().setClassName(this, name).apply(extras), requestCode)
    }

    private fun onToolClick(position: Int) {
        val tool = toolAdapter?.get(position) ?: return
        // A disabled tool does nothing and leaves the selection as it is.
        if (!tool.enable) {
            return
        }
        // Every other tool starts by clearing the element selection and sliding the bottom menu
        // out.
        clearSelectionOf()
        when (tool.type) {
            // The scenes editor receives action 1 with the original template JSON to compare
            // against.
            1 -> startEditScreen("com.cylerix.android.booming.ui.edit.ScenesEditActivity", REQUEST_SCENES) {
                putExtra("action_key", 1)
                putExtra("origin_template", templateJson)
                putExtra("project_id", project?.id)
            }
            2 -> MusicEditDialog(this).show(supportFragmentManager, "music")
            3 -> findViewById<BottomMenu>(ViewIds.bottom_menu).showMenu("ration_menu").animateIn()
            // The colour tool does nothing when Constant holds no palette.
            4 -> Constant.colorPalette?.let {
                // Shown first, so the palette goes into the list the menu has just made.
                findViewById<BottomMenu>(ViewIds.bottom_menu).showMenu("color_palatter_menu")
                    .setColorPalette(it, Constant.resourceList, this).animateIn()
            }
            // The layout dialog edits the scene of the current page.
            5 -> LayoutEditDialog().updateScene(currentIndex, Constant.getTemplate())
                .apply { listener = this@VideoEditActivity }.show(supportFragmentManager, "layout")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the codes returned by the opened screens against the request constants. No
        // branch handles REQUEST_MUSIC or REQUEST_MUSIC_CROP.
        when (resultCode) {
            // A media screen result rebuilds the pages only when it reports "isChangeMedia".
            REQUEST_MEDIA -> if (data?.getBooleanExtra("isChangeMedia", false) == true) reloadScenes()
            REQUEST_SCENES, REQUEST_CLIP -> reloadScenes()
            REQUEST_LOGO -> {
                // A new logo is applied only with a URL and a logo still selected; the record is
                // pushed before the URL changes.
                val url = data?.getStringExtra("logo_url") ?: return
                val logo = selectedLogo?.logoAttr ?: return
                pushHistory(300)
                // Every logo in the selected scene with the same id gets the new image.
                selectedScene?.logoAttrs?.filter { it.id == logo.id }?.forEach { it.imgUrl = url }
                reloadScenes()
            }
        }
    }

    // SceneEditListener

    /** A drag ended on a text or a logo: recorded as a pinch's end is. */
    override fun onTabSelected(tabFragment: Any?) = onItemRemoved(tabFragment)

    override fun onClipAttrChanged(sceneFragment: SceneFragment?, clipAttr: ClipAttr?) {
        selectedClipAttr = clipAttr
        // Every page updates its highlight, so the same clip is marked wherever it appears.
        sceneAdapter?.getFragments()?.forEach { it?.updateSelectedState(clipAttr) }
        findViewById<BottomMenu>(ViewIds.bottom_menu).showMenu("media_menu").animateIn()
    }

    override fun onSceneSelected(logoDrawer: BaseLogoDrawer?, vdScene: VdScene) {
        selectedLogo = logoDrawer
        selectedScene = vdScene
        findViewById<BottomMenu>(ViewIds.bottom_menu).showMenu("logo_menu", logoDrawer).animateIn()
    }

    override fun onSceneUpdated(tabFragment: Any?, vdScene: VdScene) {
        // Only a text element opens the text dialog; any other element is ignored.
        val element = tabFragment as? TextElement ?: return
        selectedText = element
        selectedScene = vdScene
        EditTextDialog().setTextAndCallback(element.text, this).show(supportFragmentManager, "text")
    }

    override fun onElementEdited(tabFragment: Any?, vdScene: VdScene, view: ElementEditView?) {
        selectedText = tabFragment as? TextElement
        selectedScene = vdScene
        findViewById<BottomMenu>(ViewIds.bottom_menu).apply {
            // The font callback is set before the menu is shown, so the menu is bound to this
            // element and scene.
            callback = FontSelectListener(tabFragment, this@VideoEditActivity, vdScene, view)
            showMenu("text_menu", tabFragment).animateIn()
        }
    }

    override fun onProgressChanged(progress: Int, max: Int) {
    }

    /** The play button: the scene plays in place, from its start to its end. */
    override fun onSceneFragmentBound(sceneFragment: SceneFragment, pos: Int, count: Int, progress: Int) {
        stopPreviewOf()
        val template = Constant.getTemplate()
        val preview = requirePreviewView()
        // count and progress are used as the preview's width and height.
        sceneFragment.sceneContainer?.addView(preview, FrameLayout.LayoutParams(count, progress))
        videoEngine.setSceneList(VideoTrackBuilder.buildScenes(template))
        videoEngine.setLayerList(VideoTrackBuilder.buildLayers(template))
        val total = template.scenes.sumOf { it.duration }
        videoEngine.setMusicList(VideoTrackBuilder.createMusic(template.musicAttr.url, total, template.musicAttr.startTime, template.musicAttr.volume))
        videoEngine.build(preview)
        // Example: scene durations 3000, 2000 and 4000 with pos 2 give a start of 5000, so
        // playback begins at the third scene.
        val start = template.scenes.take(pos).sumOf { it.duration }
        preview.setPlayerListener(PlaybackListener(this))
        preview.setOnProgressListener(PlayProgressListener(this, start, pos))
        preview.seekTo(start)
        preview.start()
    }

    override fun onRefresh() {
        clearSelectionOf()
    }

    override fun pausePlayback() {
        previewView?.pause()
    }

    /** A pinch ended on a text or a logo; the record keeps the template as the gesture found it. */
    override fun onItemRemoved(item: Any?) {
        // Text gestures are recorded as 203 and logo gestures as 301; any other item is not
        // recorded.
        when (item) {
            is TextElement -> pushHistory(203, gestureStartJson)
            is BaseLogoDrawer -> pushHistory(301, gestureStartJson)
        }
    }

    // BottomMenu

    override fun onEditAction(action: Int) {
        pushHistory(action)
    }

    override fun onSizeAction(action: Int) {
        when (action) {
            // The record for a logo change is pushed when the selector answers (onActivityResult),
            // not here.
            300 -> startEditScreen("com.cylerix.android.booming.ui.MediaSelectorV2Activity", REQUEST_LOGO) {
                putExtra("project_id", project?.id)
                putExtra("intent_from", "from_logo_edit")
            }
            302 -> {
                val logo = selectedLogo ?: return
                // The record is pushed first, then the logo leaves both the scene model and the
                // edit layer.
                pushHistory(action)
                selectedScene?.logoAttrs?.remove(logo.logoAttr)
                currentSceneFragment?.view?.findViewById<ElementEditView>(ViewIds.eev)?.editLayer?.removeElement(logo)
            }
            else -> pushHistory(action)
        }
    }

    override fun onMenuItemClick(view: View?) {
        // A selected clip wins; otherwise the clip of the current page is used.
        val clip = selectedClipAttr ?: currentSceneFragment?.clipAttr
        when (view?.id) {
            ViewIds.tv_video -> startEditScreen("com.cylerix.android.booming.ui.MediaSelectorV2Activity", REQUEST_MEDIA) {
                putExtra("project_id", project?.id)
                putExtra("intent_from", "from_edit")
            }
            ViewIds.tv_layout -> startEditScreen("com.cylerix.android.booming.ui.edit.ScenesEditActivity", REQUEST_SCENES) {
                putExtra("action_key", 2)
                // indexOf gives -1 for a null or unknown clip, which clamps to the first clip.
                putExtra("selected_attr_index_key", Constant.getTemplate().clipAttrs.indexOf(clip).coerceAtLeast(0))
                putExtra("project_id", project?.id)
            }
            ViewIds.tv_cut -> startEditScreen("com.cylerix.android.booming.ui.edit.ClipActivity", REQUEST_CLIP) {
                putExtra("index", Constant.getTemplate().clipAttrs.indexOf(clip).coerceAtLeast(0))
                putExtra("project_id", project?.id)
            }
            ViewIds.tv_filter -> FilterSelectorDialog().withSelectListener(this)
                .withSelectedFilter(clip?.filterModel).withValueChangeListener(this)
                .show(supportFragmentManager, "filter")
        }
    }

    override fun onRatioSelected(ratio: Int) {
        // Picking the current ratio does nothing; any other ratio is written to the template and
        // the project, then the pages are rebuilt.
        if (Constant.getTemplate().ratioType == ratio) {
            return
        }
        Constant.getTemplate().ratioType = ratio
        project?.ratioType = ratio
        reloadScenes()
    }

    override fun onColorsChanged(list: List<String>?) {
        Constant.resourceList = list
        // Every page reapplies its elements and the tool list redraws its colour swatch.
        sceneAdapter?.getFragments()?.forEach { it?.applyDurationToElements() }
        toolAdapter?.notifyDataSetChanged()
    }

    override fun onMusicReplaceClicked() = onReplaceClick()

    override fun onVolumeChanged() {}

    override fun onTailorClicked() = onTailorClick()

    override fun onVolumeSet() {}

    // MusicEditDialog

    override fun onReplaceClick() {
        startEditScreen("com.cylerix.android.booming.ui.edit.MusicSelectorActivity", REQUEST_MUSIC) {
            putExtra("project_id", project?.id)
        }
    }

    override fun onVolumeUpdated() {}

    override fun onTailorClick() {
        startEditScreen("com.cylerix.android.booming.ui.edit.MusicCropActivity", REQUEST_MUSIC_CROP) {
            putExtra("project_id", project?.id)
        }
    }

    override fun onVolumeChangeEnd() {}

    // LayoutEditDialog

    override fun onLayoutSelected(layoutItem: LayoutTemplateItem) {
        currentSceneFragment?.updateLayoutRect(layoutItem)
    }

    // FilterSelectorDialog

    override fun onFilterSelected(filterData: FilterModel) {
        // The filter is applied on every page for the chosen clip; with no clip at all it does
        // nothing.
        val clip = selectedClipAttr ?: currentSceneFragment?.clipAttr ?: return
        sceneAdapter?.getFragments()?.forEach { it?.applyFilter(clip, filterData) }
    }

    override fun onValueChanged(progress: Int, filterModel: FilterModel?) {
        val clip = selectedClipAttr ?: currentSceneFragment?.clipAttr ?: return
        // With a null model no scale is set, and the filter is applied to the current page only.
        filterModel?.scale = progress.toFloat()
        currentSceneFragment?.applyFilter(clip, filterModel)
    }

    override fun onValueConfirmed(progress: Int, filterModel: FilterModel?) {
        onValueChanged(progress, filterModel)
    }

    // EditTextDialog (double tap on a text)

    override fun onTextConfirmed(text: String) {
        val element = selectedText ?: return
        // Unchanged text adds no record. pushHistory runs after the text is set but before the
        // element is drawn back into the template, so the record still holds the old text.
        if (element.text != text) {
            element.text = text
            pushHistory(201)
        }
    }
}
