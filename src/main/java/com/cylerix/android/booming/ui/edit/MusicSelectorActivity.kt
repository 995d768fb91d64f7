/*
 * Lets the user pick background music for a template project and preview tracks before confirming.
 * The list holds either recommended tracks under section headers or the tracks of a tapped
 * category tab, and tapping a row plays it through one shared MediaPlayer. The track's file comes
 * from its cached local path, a path stored by the view model, or a download whose completion
 * callback starts playback. selectedMusic, clickPosition, playingPosition and mediaPlayer are
 * shared by click handling, download callbacks and adapter redraws. Confirming writes the chosen
 * local path into the current template's music attribute.
 */
package com.cylerix.android.booming.ui.edit

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylerix.android.base.utils.AndroidQUriUtils
import com.cylerix.android.base.utils.FilePickerLauncher
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.PermissionsHelper
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.MusicRes
import com.cylerix.android.booming.download.DownloadListener
import com.cylerix.android.booming.download.TASK_KEY
import com.cylerix.android.booming.download.addDownloadListener
import com.cylerix.android.booming.download.removeDownloadListener
import com.cylerix.android.booming.download.cancelAllTasks
import com.cylerix.android.booming.download.addNewTask
import com.cylerix.android.booming.download.isIdle
import com.cylerix.android.booming.template.model.scene.attr.MusicAttr
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.showExportDialog
import com.cylerix.android.booming.utils.reNewTemplate
import com.cylerix.android.booming.viewmodel.MusicSelectVM
import com.cylerix.android.booming.widget.templatetab.TemplateTabItem
import com.cylerix.android.booming.widget.templatetab.TemplateTabLayout
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.EncryptUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import analytics.sdk.event.core.Analytics as d_2
import kotlinx.android.synthetic.main.activity_music_selector.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MusicSelectorActivity : BaseActivity(), TemplateTabLayout.OnTabClickListener,
    DownloadListener {

    /**
     * View-type keys that MusicAdapter registers and that SectionItem and MusicPlay return from
     * itemType. They must differ (0 and 1 here) so each entry gets its own layout.
     */
    private var sectionItemType: Int = 0
    private val musicItemType: Int = 1

    /**
     * Adapter position of the most recently tapped track. Download callbacks use it to redraw or
     * play that row after the asynchronous work finishes.
     */
    private var clickPosition = 0

    /**
     * The download listener is registered before loading, so completion callbacks for music tasks
     * reach this activity. onStop removes it again.
     */
    override fun initData() {
        addDownloadListener(this)
        loadRecommendMusic()
    }

    /**
     * Overwritten in initView by the "project_id" extra, which can make it null.
     * onTitleRightTipPressed falls back to "-1" when it is null.
     */
    var projectId: String? = "-1"
    /**
     * Last tapped track or picked local file. Download completion plays it, and
     * onTitleRightTipPressed saves its localPath.
     */
    private var selectedMusic: MusicPlay? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_music_selector
    }

    /**
     * Backing list handed to the adapter. buildList and onTabClick both clear and refill it, then
     * push it with setList.
     */
    private val musicList: MutableList<MultiItemEntity> = ArrayList()
    private var allMusics = ArrayList<MusicRes>()
    var recommendMusics = ArrayList<MusicRes>()

    val logTag = "MusicSelectorActivity "
    var mediaPlayer: MediaPlayer? = null
        private set
    /**
     * Coroutine that polls playback progress. pauseMusic and stopMusic cancel it so it stops
     * redrawing rows.
     */
    private var playJob: Job? = null

    val musicViewModel: MusicSelectVM by viewModels()

    var musicAdapter: MusicAdapter? = null

    /**
     * Flattens recommendMusics into headers and rows. Three recommendations give [best-match
     * header, r0, other-options header, r1, r2], five entries in all. One recommendation gives two
     * entries, and none gives an empty list. A track is flagged pro when its free value is 0, and
     * every row starts out not playing.
     */
    fun buildList() {
        musicList.clear()

        if (recommendMusics.isNotEmpty()) {
            musicList.add(SectionItem(getString(R.string.text_best_match)))
            val first = recommendMusics.first()
            musicList.add(MusicPlay(first.id, first.name, first.file, 0, first.free == 0, false))

            if (recommendMusics.size > 1) {
                musicList.add(SectionItem(getString(R.string.text_other_options)))
                recommendMusics.forEachIndexed { index, musicRes ->
                    if (index != 0) {
                        musicList.add(MusicPlay(musicRes.id, musicRes.name, musicRes.file, 0, musicRes.free == 0, false))
                    }
                }
            }
        }
    }

    /**
     * Runs the tab-initialisation object, built with this activity and invoked with the launched
     * coroutine's scope, on the main dispatcher.
     */
    fun initTabData() {
        lifecycleScope.launch(Dispatchers.Main) {
            MusicSelectorActivityInitTabData(this@MusicSelectorActivity)(this)
        }
    }

    /**
     * The overload taking the activity is called only when projectId is non-null. The list is
     * rebuilt and pushed to the adapter either way, so a null projectId shows whatever
     * recommendMusics already holds.
     */
    private fun loadRecommendMusic() {
        lifecycleScope.launch(Dispatchers.Main) {
            val projectId = this@MusicSelectorActivity.projectId
            if (projectId != null) {
                loadRecommendMusic(this@MusicSelectorActivity)
            }
            buildList()
            musicAdapter?.setList(musicList)
        }
    }

    /**
     * Keeps the player allocated but stops progress polling. A later replay goes through
     * playMusic, which releases and recreates the player, so playback starts again from the
     * beginning.
     */
    private fun pauseMusic() {
        mediaPlayer?.pause()
        playJob?.apply {
            cancel()
            playJob = null
        }
    }

    /**
     * Polling is cancelled before the player is released so the loop stops querying it. Nulling
     * the field makes the next playMusic create a fresh player.
     */
    private fun stopMusic() {
        playJob?.cancel()
        playJob = null
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * The inflated view has no parent and is shown by the adapter when its list is empty, because
     * initView enables isUseEmpty.
     */
    private fun showEmptyView() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_not_data, null, false)
        musicAdapter?.setEmptyView(view)
    }

    /**
     * The item click listener is attached through a safe call, so musicAdapter must already exist
     * or taps on rows do nothing.
     */
    override fun initListener() {
        btn_add.setOnClickListener {
            pauseMusic()

            // With storage access the file picker opens right away. Otherwise read and write
            // permissions are requested, and onRequestPermissionsResult opens the picker if they
            // are granted.
            if (PermissionsHelper.hasPermissions(applicationContext)) {
                FilePickerLauncher.launch(this, REQUEST_CHOOSE_LOCAL_MUSIC)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_PERMISSION_CODE_LOCAL)
            }
        }

        // Header rows ignore taps. Tapping the playing row again flips isPlaying to false, and
        // prepareMusic then pauses. Tapping another row stops the player, clears the old row's
        // flags and redraws it with payload 0. playingPosition moves to the new row only after
        // prepareMusic has been called.
        musicAdapter?.setOnItemClickListener { adapter, view, position ->
            when (musicAdapter?.getItem(position)) {
                is SectionItem -> {
                    // 不做处理
                }
                else -> {
                    // 记录点击位置
                    clickPosition = position
                    val musicPlay = adapter.getItem(position) as MusicPlay
                    selectedMusic = musicPlay
                    try
                    {
                        // Any exception from the event call is printed and swallowed, so the
                        // selection still goes ahead.
                        d_2.logEvent("VidEdit_Music_Replace_Select", musicPlay.id.toString())
                    } catch (e: Exception)
                    {
                        e.printStackTrace()
                    }
                    musicPlay?.isSelectedFlag = true
                    musicPlay?.isPlaying = !musicPlay.isPlaying
                    // Example: row 1 is playing and row 3 is tapped. The player is released, row 1
                    // is unselected and redrawn, and row 3 is prepared and becomes
                    // playingPosition.
                    if (playingPosition != position) {
                        if (mediaPlayer != null) {
                            // 停止上一个
                            stopMusic()
                        }
                        if (playingPosition != -1) {
                            // 只更新上一个
                            val old = adapter.getItem(playingPosition)
                            if (old is MusicPlay) {
                                old.isSelectedFlag = false
                                old.isPlaying = false
                                musicAdapter?.notifyItemChanged(playingPosition, 0)
                            }
                        }
                    }
                    prepareMusic(musicPlay, position)
                    playingPosition = position
                    musicAdapter?.notifyItemChanged(position, 0)
                }
            }
        }
    }

    /**
     * -1 means no row is active. onTabClick resets it because positions from the old list no
     * longer apply.
     */
    private var playingPosition = -1

    /**
     * Inner class, so it can read the outer activity's view-type keys and the MusicPlay and
     * SectionItem types.
     */
    inner class MusicAdapter(data: MutableList<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        init {
            addItemType(sectionItemType, R.layout.item_music_section)
            addItemType(musicItemType, R.layout.item_music)
        }

        /**
         * Full bind: sets the name and the selected or normal background, then the icon state. No
         * clip level is set here; progress is drawn only by the payload bind.
         */
        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            when (item.itemType) {
                sectionItemType -> holder.setText(R.id.tv_section, (item as SectionItem).title)
                musicItemType -> {
                    val play = item as MusicPlay
                    holder.setText(R.id.tv_music_name, play.name)

                    // 设置背景
                    val imgBg = holder.getView<ImageView>(R.id.img_bg)
                    if (play.isSelectedFlag) {
                        imgBg.setImageResource(R.drawable.clip_music_progress)
                    } else {
                        imgBg.setImageResource(R.drawable.bg_music_item_normal)
                    }
                    updateItemState(holder, play)
                }
            }
        }

        /**
         * Partial bind used by every notifyItemChanged(position, 0) in this activity. Only payload
         * 0 is handled, and an empty payload list returns without touching the row.
         */
        override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
            if (payloads.isNullOrEmpty()) {
                return
            }
            when (item.itemType) {
                sectionItemType -> holder.setText(R.id.tv_section, (item as SectionItem).title)
                musicItemType -> {
                    val play = item as MusicPlay

                    when (payloads[0] as Int) {
                        0 -> {
                            // 设置背景
                            val imgBg = holder.getView<ImageView>(R.id.img_bg)
                            if (play.isSelectedFlag) {
                                imgBg.setImageResource(R.drawable.clip_music_progress)
                                val layerDrawable = imgBg.drawable as LayerDrawable
                                val clipDrawable = layerDrawable.findDrawableByLayerId(R.id.clip_drawable) as ClipDrawable
                                // ClipDrawable levels run from 0 to 10000, so a progress fraction
                                // is scaled by 10000. For example, 0.25 becomes level 2500 and
                                // reveals a quarter of the background.
                                clipDrawable.level = (play.progress * 100 * 100).toInt()
                            } else {
                                imgBg.setImageResource(R.drawable.bg_music_item_normal)
                            }
                            updateItemState(holder, play)
                        }
                    }
                }
            }
        }

        /**
         * A playing row that is still loading shows the spinner and hides the icon. A playing row
         * that has loaded shows the suspend icon, and a stopped row shows the play icon. The
         * selected state is mirrored onto the icon, the pro badge and the name.
         */
        fun updateItemState(holder: BaseViewHolder, play: MusicPlay) {
            val icPlay = holder.getView<ImageView>(R.id.ic_play)
            val loadingProgress = holder.getView<ProgressBar>(R.id.loading_progress)
            if (play.isPlaying) {
                if (play.isLoadingFlag) {
                    icPlay.visibility = View.INVISIBLE
                    loadingProgress.show()
                } else {
                    icPlay.visibility = View.VISIBLE
                    loadingProgress.hide()
                }
            } else {
                loadingProgress.hide()
                icPlay.show()
            }
            holder.setImageResource(R.id.ic_play, if (play.isPlaying) R.drawable.ic_svg_suspend else R.drawable.ic_svg_play_music_selector)
            icPlay.isSelected = play.isSelectedFlag
            val icPro = holder.getView<ImageView>(R.id.ic_pro)
            if (play.isPro) {
                icPro.isSelected = play.isSelectedFlag
                icPro.visibility = View.VISIBLE
            } else {
                icPro.visibility = View.GONE
            }
            holder.getView<TextView>(R.id.tv_music_name).isSelected = play.isSelectedFlag
        }
    }

    private inner class SectionItem(val title: String) : MultiItemEntity {
        override val itemType get() = sectionItemType
    }

    /**
     * localPath stays empty until a cached path or download is found. progress holds the playback
     * fraction, from 0 to 1.
     */
    inner class MusicPlay(val id: Int, val name: String, val file: String, tabTypeId: Int, val isPro: Boolean,
        var isPlaying: Boolean) : MultiItemEntity {

        var localPath: String? = ""
        var isSelectedFlag: Boolean = false
        var isLoadingFlag: Boolean = false
        var progress: Float = 0f

        override val itemType get() = musicItemType
    }

    /**
     * On Android Q and above, the AndroidQUriUtils result replaces the UriUtils one. A resolved
     * path becomes a MusicPlay with id 0 and is set as the selection. The save runs straight after
     * in every case, and it just finishes when no path was obtained.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_LOCAL_MUSIC) {
            LogUtils.logDebug("$logTag $requestCode $resultCode ")
            val uri = data?.data
            var path: String? = null
            var selectMusic: MusicPlay? = null
            stopMusic()
            var file = if (uri != null) UriUtils.uri2File(uri) else null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = AndroidQUriUtils.uriToFile(uri, this)
            }
            if (file != null) {
                path = file.absolutePath
            }
            if (path.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.tip_failed_to_load_1)
            } else {
                selectMusic = MusicPlay(0, "", "", 0, false, false)
                selectMusic.localPath = path
                selectedMusic = selectMusic
            }
            onTitleRightTipPressed()
        }
    }

    /**
     * Releases the player so it does not outlive the activity.
     */
    override fun onDestroy() {
        stopMusic()
        super.onDestroy()
    }

    /**
     * Only the first grant result is checked. When rationale is no longer offered, the denial was
     * permanent, so showExportDialog is shown instead of only logging.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE_LOCAL) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FilePickerLauncher.launch(this, REQUEST_CHOOSE_LOCAL_MUSIC)
            } else if (permissions.isNotEmpty()) {
                // 权限被拒绝，区分是否勾选了不再提醒
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    LogUtils.logDebug("onRequestPermissionsResult 授权请求被拒绝")
                } else {
                    LogUtils.logDebug("onRequestPermissionsResult 授权请求被拒绝  且不再提醒 ")
                    showExportDialog(this)
                }
            }
        }
    }

    /**
     * Pairs with addDownloadListener in initData, so callbacks stop once the screen is not
     * visible.
     */
    override fun onStop() {
        super.onStop()
        removeDownloadListener(this)
    }

    /**
     * Tab id -1 rebuilds the recommended list with headers. Any other id loads that category's
     * tracks as plain rows without headers, and the empty view is shown when there are none.
     */
    override fun onTabClick(templateTabItem: TemplateTabItem, position: Int) {
        playingPosition = -1
        if (templateTabItem.id == -1) {
            buildList()
            musicAdapter?.setList(musicList)
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                val musicsByTypeId = musicViewModel.getMusicsByTypeId(templateTabItem.id)
                musicList.clear()
                musicsByTypeId.forEach {
                    musicList.add(MusicPlay(it.id, it.name, it.file, 0, it.free == 0, false))
                }
                musicAdapter?.setList(musicList)
                if (musicList.isEmpty()) {
                    showEmptyView()
                }
            }
        }
    }

    /**
     * The extra is null when absent. allMusics is loaded asynchronously and is not ready when this
     * method returns.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initBaseView()
        projectId = intent.getStringExtra("project_id")
        mPTitleBarView.setVisibility(View.VISIBLE)
        mPTitleBarView.apply {
            setPageTitle(R.string.text_replace_music)
            setPageLeftBackDrawable(this@MusicSelectorActivity, R.drawable.ic_svg_close_1)
            setPageRightBtn(this@MusicSelectorActivity, R.drawable.ic_svg_checkmark_1, -1)
        }
        lifecycleScope.launch {
            allMusics.clear()
            allMusics = musicViewModel.getAllMusics()
        }
        mPTitleBarView.setPageTitle(R.string.text_replace_music)

        recycle_music.layoutManager = LinearLayoutManager(this@MusicSelectorActivity)
        musicAdapter = MusicAdapter(musicList)
        musicAdapter?.isUseEmpty = true
        recycle_music.adapter = musicAdapter
    }

    override fun onTitleLeftTipPressed() {
        super.onTitleLeftTipPressed()
        finish()
    }

    /**
     * Finishes without changes when nothing is selected or the selection has no local path, such
     * as a tapped track whose download hasn't completed. Otherwise reNewTemplate runs first, and
     * the music attribute is replaced, starting at 0, only if its url differs. Result 104 tells
     * the caller the music changed.
     */
    override fun onTitleRightTipPressed() {
        super.onTitleRightTipPressed()
        onClickEvent("VidEdit_Music_Replace_Save_Click")
        lifecycleScope.launch(Dispatchers.Main) {
            if (selectedMusic == null) {
                finish()
                return@launch
            }
            if (selectedMusic?.localPath.isNullOrEmpty()) {
                finish()
                return@launch
            }

            reNewTemplate(projectId ?: "-1")

            if (Constant.getTemplate().musicAttr.url != selectedMusic?.localPath) {
                val template = Constant.getTemplate()
                template.musicAttr = MusicAttr().apply {
                    startTime = 0L
                    url = selectedMusic?.localPath
                    id = selectedMusic?.id.toString()
                }
                this@MusicSelectorActivity.setResult(104)
            }

            finish()
        }
    }

    /*****************************************以下是下载部分逻辑*******************************************************/

    override fun onTaskCanceled(task: DownloadTask) {

    }

    /**
     * Acts only on music-tagged tasks and only when the downloader reports idle. The view model
     * stores the mapping from remote file to local path, so prepareMusic finds it next time. The
     * selection is then played at clickPosition.
     */
    override fun onTaskCompleted(task: DownloadTask, cause: EndCause) {
        if (task.getTag(TASK_KEY) == TASK_KEY_VALUE_MUSIC && isIdle()) {
            val md5 = EncryptUtils.encryptMD5File2String(task.file!!.absolutePath)
            LogUtils.logDebug("$logTag COMPLETED $md5")
            selectedMusic?.run {
                musicViewModel.insertMusicLocalPath(this.file, task.file!!.absolutePath)
                localPath = task.file!!.absolutePath
                playMusic(this, clickPosition)
            }
        }
    }

    override fun onTaskError(task: DownloadTask, cause: EndCause, e: Exception?, info: com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model) {
        ToastUtils.showShort(R.string.tip_failed_to_load_1)
    }

    /**
     * Clears the loading and playing flags so the row goes back to the play icon.
     */
    override fun onRetryLimitReached(task: DownloadTask) {
        selectedMusic?.isPlaying = false
        selectedMusic?.isLoadingFlag = false
        musicAdapter?.notifyItemChanged(clickPosition, 0)
        ToastUtils.showShort(R.string.tip_failed_to_load_1)
    }

    /**
     * A row that should play takes one of three routes. A known localPath plays at once. A path
     * stored by the view model is cached on the row and played. With neither, a download starts,
     * and onTaskCompleted plays the track later. A row that is not playing is paused.
     */
    private fun prepareMusic(musicPlay: MusicPlay, position: Int) {
        if (musicPlay.isPlaying) {
            musicPlay.isLoadingFlag = true
            musicAdapter?.notifyItemChanged(position, 0)
            if (musicPlay.localPath.isNullOrEmpty()) {
                lifecycleScope.launch(Dispatchers.Main) {
                    val path = musicViewModel.getMusicLocalPath(musicPlay.file)
                    if (path.isNullOrEmpty()) {
                        downloadMusic(musicPlay, position)
                    } else {
                        musicPlay.localPath = path
                        playMusic(musicPlay, position)
                    }
                }
            } else {
                playMusic(musicPlay, position)
            }
        } else {
            pauseMusic()
        }
    }

    /**
     * MediaPlayer.create returns null on failure. In that case start is skipped and the polling
     * loop breaks on its first pass.
     */
    private fun playMusic(musicPlay: MusicPlay, position: Int) {
        musicPlay.isLoadingFlag = false  // 清除加载状态
        musicAdapter?.notifyItemChanged(position, 0)
        stopMusic()
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(musicPlay.localPath))
        }
        mediaPlayer?.start()
        // Every 50 ms the current progress is stored and the row is redrawn. For example, 30000 ms
        // into a 120000 ms track gives 0.25. The loop ends when the job is cancelled or
        // mediaPlayer becomes null.
        playJob = lifecycleScope.launch(Dispatchers.Main) {
            while (true) {
                val player = mediaPlayer ?: break
                musicPlay.progress = player.currentPosition / player.duration.toFloat()
                musicAdapter?.notifyItemChanged(position, 0)
                delay(50)
            }
        }
    }

    /**
     * Cancelling all tasks first keeps only the latest tapped track downloading. The tag lets
     * onTaskCompleted recognise music tasks.
     */
    private fun downloadMusic(musicPlay: MusicPlay, position: Int) {
        cancelAllTasks()
        addNewTask(TASK_KEY_VALUE_MUSIC, musicPlay.file, FileUtils.getCacheDir())
    }

    /**
     * The request codes keep the picker result apart from the permission callback. The task tag
     * value is matched in onTaskCompleted.
     */
    companion object {
        private const val REQUEST_CHOOSE_LOCAL_MUSIC = 101
        private const val REQUEST_PERMISSION_CODE_LOCAL = 1
        private const val TASK_KEY_VALUE_MUSIC = "download_music"
    }

}
