/*
 * Renders the current template from Constant.getTemplate() to an MP4 with VideoEngine, while the
 * screen shows a preview image, a text overlay and rotating tips. initView calls reNewTemplate,
 * loads the scenes, layers and music into the engine, and then starts export() once the storage
 * permissions are present. If they are missing, export() starts later from
 * onRequestPermissionsResult or from onActivityResult after the settings screen. The export
 * callbacks drive the progress bar. On success they save the file to the gallery, send analytics
 * and return the path through setResult. onDestroy cancels the export and the tip timer, and the
 * template singleton in Constant is the state every step reads.
 */
package com.cylerix.android.booming.ui.edit

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.base.utils.FilePickerLauncher
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.PermissionsHelper
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.template.model.DrawTrackData
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.cylerix.android.booming.utils.AttrFactory
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.VideoShareUtils
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.cylerix.android.booming.utils.reNewTemplate
import com.cylerix.android.booming.widget.drawer.TextDrawerView
import com.cylerix.android.booming.util.hide
import com.blankj.utilcode.util.ToastUtils
import com.syvitia.video.engine.VideoEngine
import com.syvitia.video.engine.listener.ExportListener
import com.syvitia.video.engine.model.VideoConfig
import analytics.sdk.event.core.Analytics
import analytics.sdk.event.core.AppLogger
import dorberio.ExportTimeEvent
import dorberio.TemplateOperateEvent
import common.ui.dialog.helper.DialogHelper
import java.io.File
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_export.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExportActivity : BaseActivity() {
    /**
     * Set to "-1" when the intent has no "project_id" extra. It is passed to reNewTemplate before
     * the engine is filled.
     */
    private var projectId: String = "-1"
    /**
     * Set by the close button and by back. It is read only in onDestroy, to decide whether the
     * cancel event is reported.
     */
    private var userCancelled: Boolean = false
    /**
     * Nullable so that onDestroy can drop the engine after cancelExport. Later safe calls on it
     * then do nothing.
     */
    private var videoEngine: VideoEngine? = VideoEngine()
    /**
     * Built in export() from the "type" extra, with a fallback to a 720 config when creation
     * returns null.
     */
    private var videoConfig: VideoConfig? = null
    /**
     * Set in onExportStart and read in onExportEnd to work out the export time in seconds.
     */
    private var startTime: Long? = null
    /**
     * Drives the tip rotation every 4000 ms. It is cancelled and purged in onDestroy.
     */
    private var timer: Timer? = null
    private var tabId: Int? = -3
    /**
     * Compared against string resource ids in reportEvent and passed unchanged to setShare. The
     * default 5 matches none of those ids, so reportEvent maps it to an "Other" label.
     */
    private var shareFrom: Int? = 5
    private var hasPro: Boolean = false
    private var exportResolution = 720
    /**
     * The screen size is read in initView. The video size is derived from it in updateLayoutSize
     * and stays 0 for a ratioType other than 1, 2 or 3.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Assigned only when the export result is 0. It becomes the "path" extra of the returned
     * intent.
     */
    private var exportPath: String? = null
    /**
     * Shown when the storage request is denied. Confirm opens the app settings with request code
     * 6, which onActivityResult handles. Cancel closes the activity.
     */
    private val permissionWarningDialog by lazy {
        DialogHelper.createConfirmDialog(this,
                getString(R.string.tip_storage_media),
                R.string.text_export, R.string.text_confirm, R.string.text_cancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    PermissionsHelper.openAppSettings(this, 6)
                    dialog.dismiss()
                }, DialogInterface.OnClickListener { dialog, _ ->
            dialog?.dismiss()
            finish()
        })
    }

    /**
     * Missing extras fall back to the same defaults the fields start with.
     */
    override fun readIntentExtras() {
        tabId = intent.getIntExtra("tab_id", -3)
        shareFrom = intent.getIntExtra("share_from", 5)
        hasPro = intent.getBooleanExtra("has_pro", false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        projectId = intent.getStringExtra("project_id") ?: "-1"
        mPTitleBarView.visibility = View.VISIBLE
        mPTitleBarView.setPageTitle(R.string.text_exporting)
        mPTitleBarView.setPageLeftBackDrawable(this, R.drawable.ic_svg_close_1)

        screenWidth = FilePickerLauncher.getScreenWidth(applicationContext)
        screenHeight = FilePickerLauncher.getScreenHeight(applicationContext)

        // The order matters. reNewTemplate runs before updateMusicList because the engine lists
        // are built from Constant.getTemplate(), and updateLayoutSize runs before
        // buildTextDrawerTracks because that method reads videoWidth and videoHeight.
        lifecycleScope.launch(Dispatchers.Main) {
            reNewTemplate(projectId)

            updateMusicList()

            // With both permissions already granted the export starts at once. Otherwise request
            // code 1 is answered in onRequestPermissionsResult.
            if (PermissionsHelper.hasPermissions(this@ExportActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE))) {
                export()
            } else {
                ActivityCompat.requestPermissions(this@ExportActivity, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1)
            }

            val tips = resources.getStringArray(R.array.array_tip_export)

            // The preview image is loaded only when the template names a preview file, and that
            // file is looked up in cacheDir.
            val fileName = Constant.getTemplate().previewFileName
            fileName?.let {
                val previewFile = File(cacheDir, fileName)
                GlideImageUtils.loadFile(this@ExportActivity, previewFile, img_tip)
            }

            updateLayoutSize()
            //显示字幕
            buildTextDrawerTracks(Constant.getTemplate(), tdv, Constant.resourceList, videoWidth, videoHeight)

            // The tips are shuffled into a copy, so their order changes on each launch.
            val disorderTips = tips.toMutableList()
            Collections.shuffle(disorderTips)
            timer = Timer()
            // The index and the single animation object are shared by every timer tick, and the
            // same animation is restarted each time.
            var i = 0
            var alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 1000L
            // TimerTask.run runs on the timer's own thread, so the view updates are launched on
            // lifecycleScope, which uses the main dispatcher. The first tick comes at once and
            // then one follows every 4 seconds.
            timer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    lifecycleScope.launch {
                        // Wraps the index. With 5 tips, ticks show indices 0 to 4 and then 0
                        // again.
                        if (i == disorderTips.size) {
                            i = 0
                        }
                        tv_tip.text = disorderTips[i % disorderTips.size]
                        tv_tip.startAnimation(alphaAnimation)
                        i++
                    }
                }
            }, 0, 4000)
        }
    }

    private fun export() {
        // The "type" extra selects the export resolution and defaults to 720.
        exportResolution = intent.getIntExtra("type", 720)
        videoConfig = VideoTrackBuilder.createVideoConfig(exportResolution)
        videoEngine?.let { engine ->
            FileUtils.initDirs()
            // The output always goes to export.mp4 under exportDir. Any existing file is deleted
            // first, so each export replaces the last one.
            val exportFile = File(Constant.exportDir + "/" + "export.mp4")
            if (exportFile.exists()) {
                exportFile.delete()
            }
            val path = exportFile.path
            if (videoConfig == null) {
                videoConfig = VideoTrackBuilder.createVideoConfig(720)
            }
            videoConfig?.let { config ->
                engine.export(this@ExportActivity, path, config, object : ExportListener {
                    override fun onExportStart() {
                        startTime = System.currentTimeMillis()
                    }

                    override fun onExportEnd(result: Int, reserved: Int, info: String?) {
                        val now = System.currentTimeMillis()
                        // Elapsed time in whole seconds, because integer division drops the rest:
                        // 12,750 ms gives 12.
                        val intervalTimeMillis = (now - startTime!!) / 1000
                        val endTime = intervalTimeMillis.toInt()

                        // Saving to the gallery and the DAO queries in updateTemplateEvent run on
                        // the IO dispatcher.
                        lifecycleScope.launch(Dispatchers.IO) {
                            // Result 0 is success and is saved and reported. For -8 nothing is
                            // logged or reported. Any other code is logged together with info.
                            // Both -8 and other codes reach the failure toast below.
                            when (result) {
                                0 -> {
                                    VideoShareUtils.saveVideoToGallery(applicationContext, exportFile)
                                    exportPath = path
                                    reportExportStats(endTime)
                                    updateTemplateEvent(1)
                                }
                                -8 -> {

                                }
                                else -> {
                                    AppLogger.logError(Throwable("ExportActivity onExportEnd err:" + info))
                                }
                            }

                            // Back on the main thread. Success returns RESULT_OK with the path and
                            // closes the activity. Failure only shows a toast and keeps the screen
                            // open.
                            withContext(Dispatchers.Main) {
                                progress_bar.hide()
                                if (result == 0) {
                                    ToastUtils.showLong(R.string.text_export_sucess)
                                    val data = Intent().apply { putExtra("path", exportPath) }
                                    setResult(Activity.RESULT_OK, data)
                                    finish()
                                } else {
                                    ToastUtils.showLong(R.string.text_export_fail)
                                }
                            }
                        }

                    }

                    @SuppressLint("StringFormatInvalid")
                    override fun onExporting(progress: Int, max: Int) {
                        // Converts the progress to a percentage in float: progress 30 of max 120
                        // gives 25.0, which is shown as 25.
                        val p = progress * 100 / max.toFloat()
                        LogUtils.logDebug("onExporting >>  progress=$progress p=$p  max=$max")
                        // The view updates are launched on lifecycleScope, so they run on the main
                        // dispatcher whatever thread the callback arrives on.
                        lifecycleScope.launch {
                            progress_tip.text = getString(R.string.text_exporting_schedule, p.toInt())
                            progress_bar.setProgress(p.toInt())
                        }
                    }
                })
            }
        }
    }

    /**
     * Adds up the scene durations to get the end point of the music track. For scenes of 3.5, 4.0
     * and 2.7, toLong truncates 10.2 to 10. The same call also loads the scene and layer lists
     * into the engine.
     */
    private fun updateMusicList() {
        var duration = 0.0
        Constant.getTemplate().scenes?.forEach { duration += it.duration }
        val endTimeLine = duration.toLong()

        videoEngine?.apply {
            setSceneList(VideoTrackBuilder.buildScenes(Constant.getTemplate()))
            setLayerList(VideoTrackBuilder.buildLayers(Constant.getTemplate()))
            setMusicList(VideoTrackBuilder.createMusic(
                    Constant.getTemplate().musicAttr.url!!,
                    endTimeLine,
                    Constant.getTemplate().musicAttr.startTime,
                    Constant.getTemplate().musicAttr.volume
            ))
        }


    }

    /**
     * Marks the exit as a cancel so that onDestroy reports it.
     */
    override fun onUserCancel() {
        super.onUserCancel()
        userCancelled = true
        finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 6 is the request code passed to openAppSettings by the permission dialog. The settings
        // screen returns no result, so the permissions are checked again.
        if (requestCode == 6) {
            if (PermissionsHelper.hasPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE))) {
                export()
            } else {
                // The permissions are still missing after the settings screen, so the activity
                // closes without exporting.
                finish()
            }
        }
    }

    /**
     * The flag is set after super, which may already have started finishing. It is still set
     * before onDestroy reads it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        userCancelled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cancel event is reported before the engine is torn down. cancelExport stops any
        // export still running.
        if (userCancelled) reportEvent("VidEdit_Export_Cancel_Click")
        videoEngine?.cancelExport()
        videoEngine = null

        // cancel stops further tip ticks and purge drops the queued tasks. After this, the timer
        // is released.
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    override fun onPause() {
        super.onPause()
        // The screen is kept on only between onResume and onPause, so it may sleep while the
        // activity is in the background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reacts only to request code 1 with a non-empty result that lists WRITE_EXTERNAL_STORAGE.
        // The decision uses the first entry of grantResults.
        if (requestCode == 1 && grantResults.isNotEmpty() && Manifest.permission.WRITE_EXTERNAL_STORAGE in permissions) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                export()
            } else {
                permissionWarningDialog.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Sends the scene count and the seconds spent, with result fixed at 1. It is called only from
     * the success branch.
     */
    private fun reportExportStats(timeSpent: Int) {
        val model = ExportTimeEvent().apply {
            setSceneCount(Constant.getTemplate().scenes.size)
            setTimeSpent(timeSpent)
            setResult(1)
        }
        Analytics.reportExportTime(model)
    }

    fun reportEvent(type: String) {
        // Maps the share target and hasPro to a channel label. shareFrom equal to
        // R.string.text_youtube with hasPro false gives "Ytb_free", and any unmatched value gives
        // "Other_pro" or "Other_free".
        val shareChannel = when (shareFrom) {
            R.string.text_facebook -> if (hasPro) "Fb_pro" else "Fb_free"
            R.string.text_instagrm -> if (hasPro) "Ins_pro" else "Ins_free"
            R.string.text_youtube -> if (hasPro) "Ytb_pro" else "Ytb_free"
            R.string.text_save -> if (hasPro) "Save_pro" else "Save_free"
            else -> if (hasPro) "Other_pro" else "Other_free"
        }
        Analytics.logEvent(type,shareChannel)
    }

    private fun updateLayoutSize() {
        // Type 1 is a square 48 dp narrower than the screen, type 2 a 16:9 landscape box and type
        // 3 a 9:16 box at 3/5 of the screen height. At density 3.0 and a width of 1080, type 2
        // gives 936 by 526. A height of 2340 with type 3 gives 1404 by 789, using integer division
        // on the screen height.
        when (Constant.getTemplate().ratioType) {
            1 -> {
                videoWidth = screenWidth - DensityUtils.dp2px(48f)
                videoHeight = videoWidth
            }
            2 -> {
                videoWidth = screenWidth - DensityUtils.dp2px(48f)
                videoHeight = (videoWidth / 16f * 9).toInt()
            }
            3 -> {
                videoHeight = screenHeight / 5 * 3
                videoWidth = (videoHeight / 16f * 9).toInt()
            }
        }
        //图片适配
        val layoutParams1 = img_tip.layoutParams
        layoutParams1.width = videoWidth
        layoutParams1.height = videoHeight
        // Reassigning layoutParams makes the view request a new layout, so editing the existing
        // object alone would not be applied.
        img_tip.layoutParams = layoutParams1
        //字幕适配
        val layoutParams = tdv.layoutParams
        layoutParams.width = videoWidth
        layoutParams.height = videoHeight
        tdv.layoutParams = layoutParams
    }

    /**
     * 构建文字贴纸轨道
     */
    private fun buildTextDrawerTracks(
            template: VdTemplate,
            textDrawerView: TextDrawerView,
            resourceList: List<String>?,
            videoWidth: Int,
            videoHeight: Int) {
        // The overlay is inset by 10 dp. Only the first scene's text attributes are drawn,
        // skipping those that are gone or custom, and all offsets passed to DrawTrackData are
        // zero.
        val previewWidth = videoWidth - DensityUtils.dp2px(10f)
        val previewHeight = videoHeight - DensityUtils.dp2px(10f)
        val tracks = template.scenes[0].textAttrs.filter { !it.isGone && !it.isCustom }.mapTo(ArrayList()) { textAttr ->
            AttrFactory.createTextDrawer(textAttr, Constant.getTemplate().curAspectRatio,
                    previewWidth, previewHeight, resourceList)
        }
        val data = DrawTrackData(tracks,
                previewWidth, previewHeight, 0, 0, 0)
        textDrawerView.bindTrackData(data)
    }

    @SuppressLint("WrongConstant")
    suspend fun updateTemplateEvent(type: Int) {
        val filterList = mutableListOf<Int>()
        // Filter ids are collected per clip, and duplicates are kept.
        Constant.getTemplate().clipAttrs?.forEach {
            it?.filterModel?.apply {
                filterList.add(this.id)
            }
        }
        val fonts = mutableListOf<Int>()
        val fontDao = BoomingDB.getInstance().fontDao()
        Constant.getTemplate().scenes?.apply {
            forEach {
                it.textAttrs?.apply {
                    forEach {
                        it?.apply {
                            // An explicit fontId is added as is, without a duplicate check.
                            // Otherwise the font is found by the file name in fontUrl, first in
                            // lower case and then in upper case, and its id is added only once.
                            if (fontId != -1) {
                                fonts.add(fontId)
                            } else {
                                if (!fontUrl.isNullOrEmpty()) {
                                    FileUtils.getFileNameWithoutExtension(fontUrl)?.run {
                                        if (isNotEmpty()) {
                                            var fontData = fontDao.getFontByFileName(toLowerCase())
                                            if (fontData == null) {
                                                fontData = fontDao.getFontByFileName(toUpperCase())
                                            }
                                            if (fontData != null) {
                                                if (!fonts.contains(fontData.id)) {
                                                    fonts.add(fontData.id)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val layouts = mutableListOf<String>()
        Constant.getTemplate().scenes?.forEach {
            // Each scene adds the layout id for the current aspect ratio. Scenes without a
            // selected layout, or without one for this ratio, add nothing.
            val layout: String? = it.curSelLayoutRefId?.getByAspects(Constant.getTemplate().curAspectRatio)
            if (layout != null) {
                layouts.add(layout)
            }
        }
        val defaultMedias = mutableListOf<ClipAttr>()
        Constant.getTemplate().clipAttrs?.forEach {
            if (it != null && it.isDefault) {
                defaultMedias.add(it)
            }
        }

        // Tag ids come from the database row looked up by styleId, appended in the order custom,
        // season, scene.
        val dbTemplate = BoomingDB.getInstance().templateDao().getTemplate(Constant.getTemplate().styleId)
        val tagTypes = mutableListOf<Int>()
        dbTemplate?.custom_tag_id_list?.let {
            tagTypes.addAll(it)
        }
        dbTemplate?.season_tag_id_list?.let {
            tagTypes.addAll(it)
        }
        dbTemplate?.scene_tag_id_list?.let {
            tagTypes.addAll(it)
        }

        var isFirstSb = 0
        AuthHelper.getUserPower()?.let {
            // isFirstSb is 1 only on the first export with subscription_status 0 while the MMKV
            // flag still holds its default of true. The flag is then stored as false, so later
            // exports send 0.
            if (it.subscription_status == 0 && MmkvUtils.getInstance().getBoolean("first_subscription_export", true)) {
                isFirstSb = 1
                MmkvUtils.getInstance().setValue("first_subscription_export", false)
            }
        }

        val model = TemplateOperateEvent().apply {
            setType(type)
            setTemplateId(Constant.getTemplate().templateId.toString())
            setTabId(tabId?.toString())
            setStyleId(Constant.getTemplate().styleId.toString())
            setFilterId(JSON.toJSONString(filterList))
            setLayoutId(JSON.toJSONString(layouts))
            setFontId(JSON.toJSONString(fonts))
            // The palette id is read through a nullable chain and is null when the palette or its
            // colors are missing.
            setPaletteId(Constant.colorPalette?.colors?.get(Constant.getTemplate().colorPaletteItem)?.get(Constant.getTemplate().colorFirstIndex))
            setMusicId(Constant.getTemplate().musicAttr.id)
            // ratioType is 1-based, so type 1 reads aspectRatios[0].
            setProportion(Constant.aspectRatios[Constant.getTemplate().ratioType - 1])
            setScenes(Constant.getTemplate().scenes.size)
            setMedias(Constant.getTemplate().clipAttrs.size)
            setDefaultMedias(defaultMedias.size)
            // The media count minus the default clips. For example, 6 clips with 2 defaults gives
            // 4.
            setOtherMedias(Constant.getTemplate().clipAttrs.size - defaultMedias.size)
            val isFree = isFree()
            setSubscribeContent(if (isFree) 0 else 1)
            setSubscribeTimes(isFirstSb)
            setShare(shareFrom ?: 5)
            setTagType(JSON.toJSONString(tagTypes))
        }
        Analytics.reportTemplateOperate(model)
    }

    /**
     * Returns true only when the template is free or has no row, the style row exists and is free,
     * the music is free, and no font or filter is marked free == 0. A font or filter with no
     * database row counts as free.
     */
    private suspend fun isFree(): Boolean {
        val dbTemplate = BoomingDB.getInstance().templateDao().getTemplate(Constant.getTemplate().templateId)
        val dbStyle = BoomingDB.getInstance().styleIdDao().getStyleById(Constant.getTemplate().styleId)
        var fontFree = true
        try {
            Constant.getTemplate().scenes.forEach {
                it.textAttrs.forEach {
                    if (it != null && it.fontId != -1) {
                        val font = BoomingDB.getInstance().fontDao().getFontDataById(it.fontId)
                        if (font != null && font.free == 0) {
                            fontFree = false
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var filterFree = true
        try {
            Constant.getTemplate().clipAttrs.forEach {
                it.filterModel?.apply {
                    if (this.id != -1) {
                        val filter = BoomingDB.getInstance().filterDao().getFilterDataById(this.id)
                        if (filter != null && filter.free == 0) {
                            filterFree = false

                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var musicFree = true
        try {
            // A music id that contains "-" stays free without a lookup. A numeric id must match a
            // row with free == 1. A non-numeric id throws NumberFormatException, which is caught,
            // so musicFree stays true.
            val musidId = Constant.getTemplate().musicAttr.id
            if(!musidId.contains("-")){
                val music = BoomingDB.getInstance().musicDao().getMusicById(musidId.toInt())
                musicFree = (music != null && music.free == 1)
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        // Template id -1 forces the template to free, and a free template also marks the style
        // free. These writes change only the loaded objects, and no DAO update is called here.
        if (Constant.getTemplate().templateId == -1) {
            dbTemplate?.free = 1
        } else {
            if (dbTemplate != null && dbTemplate.free == 1) {
                dbStyle?.free = 1
            }
        }
        return (dbTemplate == null || dbTemplate.free == 1) && dbStyle != null && dbStyle.free == 1 && musicFree && fontFree && filterFree
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_export
    }

    override fun initListener() {}

}
