/*
 * Shows a list of templates under a header, each row with a cover image, and plays one muted
 * preview video inside the first row whose video container is fully on screen. One VideoView is
 * moved between rows; playingPosition and pendingPosition track where it plays and where to
 * restart it on resume. Data comes from a view model shared with the activity and is refreshed by
 * an event bus event. On pause, templates up to the furthest row seen get a weekly exposure
 * counter bumped in the database. Browse time between two differing ProgressEvent values is also
 * reported to analytics.
 */
package com.cylerix.android.booming.ui

import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.database.UpdateExclusiveWeek
import com.cylerix.android.booming.dialog.TemplateChooseDialog
import com.cylerix.android.booming.event.UpdateExclusiveEvent
import com.cylerix.android.booming.event.ProgressEvent
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.TimeUtils
import com.cylerix.android.booming.viewmodel.ExclusiveVM
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import analytics.sdk.event.core.Analytics
import dorberio.TagBrowseEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class ExclusiveFragment : BaseFragment(), OnItemClickListener {

    /**
     * Start time in milliseconds of the current browse interval, paired with browsingTemplateId in
     * browseTimeEvent.
     */
    private var browseStartTime: Long = 0L
    private var layoutManager: LinearLayoutManager? = null
    private var videoView: VideoView? = null
    private var tagId: Int = 0 //首页类目标签id
    /**
     * Highest adapter position ever reported as last visible since the last pause. It only grows
     * while scrolling and is reset after the database update in onPause.
     */
    private var lastVisiblePosition = 0

    //Adapter
    private var adapter: ExclusiveAdapter? = null
    private var videoContainer: FrameLayout? = null
    /**
     * Value from the ProgressEvent that started the current browse interval, or -1 when no
     * interval is open.
     */
    private var browsingTemplateId = -1
    private var playingPosition = -1//正在播放的位置
    private var pendingPosition = -1//待播放的位置

    //数据源
    private val templates = ArrayList<TemplateId>()

    /**
     * Shared with the host activity, so other fragments of that activity see the same data and
     * refresh calls.
     */
    private val exclusiveVm: ExclusiveVM by activityViewModels()

    /**
     * Created on first click and then reused for every item click.
     */
    private val templateDialog: TemplateChooseDialog by lazy { TemplateChooseDialog() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_exclusive
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        EventBusUtils.register(this)
        setupViews()
        setupListeners()
        initVideoView()
    }

    /**
     * One player instance serves every row; the state listener keeps the position fields in step
     * with what the player reports.
     */
    private fun initVideoView() {
        //创建VideoView实例
        videoView = VideoView(activity!!)
        videoView?.setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    0 -> {
                        //播放器未开始播放状态
                        removeVideoFromParent(videoView)
                        // Keeps the current row as pending so that playPendingVideo, called from
                        // onResume, can start it again.
                        pendingPosition = playingPosition
                        playingPosition = -1
                    }
                    1 -> {
                        videoView?.setPlayerBackgroundColor(0)
                    }
                    2 -> {
                        //播放器已经准备就绪，可以开始播放。

                    }
                    5 -> {
                        //播放器播放完成
                        removeVideoFromParent(videoView)
                    }
                }
            }
        })
    }

    /**
     * Besides stopping the player, this forces the activity back to portrait if another
     * orientation was requested, and clears playingPosition. The orientation step is skipped once
     * the fragment is detached.
     */
    private fun stopPlayback() {
        videoView?.release()
        if (videoView?.isPlaying == true) {
            videoView?.pause()
        }
        activity ?: return
        activity?.let {
            if (it.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        playingPosition = -1
    }


    private fun playPendingVideo() {
        if (pendingPosition != -1)
            playVideoAt(pendingPosition)
    }

    /**
     * 播放指定位置的视频
     */
    private fun playVideoAt(position: Int) {
        // Asking again for the row that is already playing does nothing, so repeated idle scroll
        // checks don't restart the video.
        if (playingPosition == position) {
            return
        }
        if (playingPosition != -1) {
            stopPlayback()
        }
        // Adapter position 0 is the header, so adapter position n maps to templates[n - 1];
        // position 1 is the first template.
        val templateId = templates[position - 1]
        // Picks the video that matches the cover shape chosen by getCoverType, so the preview fits
        // the card sized by updateCoverSize.
        val videoUrl = when (getCoverType(templateId)) {
            1 -> {
                templateId.cover.square_video_url
            }
            2 -> {
                templateId.cover.horizontal_video_url
            }
            3 -> {
                templateId.cover.vertical_video_url
            }
            else -> {
                templateId.cover.square_video_url
            }
        }
        videoView!!.setUrl(videoUrl)
        // find video container
        videoContainer = adapter?.getViewByPosition(position, R.id.video_container) as FrameLayout?
        // move exoVideo to current recyclerview item
        removeVideoFromParent(videoView)
        videoContainer?.addView(videoView, 0)
        // play video
        videoView?.start()
        videoView?.setVolume(0f, 0f)
        // update state
        playingPosition = position
    }

    /**
     * The first event opens an interval. A later event with a different value closes it and
     * reports the elapsed whole seconds, e.g. 10,000 ms to 14,700 ms gives 4. The interval is then
     * reset to -1, so the next event opens a new one. Events repeating the open value are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun browseTimeEvent(event: ProgressEvent) {
        if (browsingTemplateId == -1) {
            browsingTemplateId = event.getProgress()
            browseStartTime = System.currentTimeMillis()
        } else if (browsingTemplateId != event.getProgress()) {
            val time = ((System.currentTimeMillis() - browseStartTime) / 1000f).toInt()
            Analytics.report(TagBrowseEvent().apply {
                setTagId(browsingTemplateId.toString())
                // Reported as a count of rows reached, taken from the highest position seen plus
                // one.
                setTemplates(lastVisiblePosition + 1)
                setTime(time)
            })
            browsingTemplateId = -1
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.unregister(this)
    }

    /**
     * Playback stops on every pause. The database work only runs if the user scrolled at all since
     * the last pause.
     */
    override fun onPause() {
        super.onPause()
        stopPlayback()
        if (lastVisiblePosition != 0) {
            // Runs in a shared coroutine scope rather than the fragment's lifecycle scope.
            CoroutineScopes.scope.launch {
                templates.forEachIndexed { index, templateId ->
                    if (index <= lastVisiblePosition) {
                        val scope = BoomingDB.getInstance().algorithmDao()
                            .getExclusiveScopeById(templateId.template_id)
                        scope?.let {
                            // For each template whose stored week differs from the current one,
                            // lastWeek is incremented and the week is stamped. Each template is
                            // therefore counted at most once per week, however often the screen is
                            // paused.
                            if (scope.updateTime != TimeUtils.getCurrentWeek()) {
                                BoomingDB.getInstance().algorithmDao().updateExclusiveScope(
                                    UpdateExclusiveWeek(scope.id, scope.lastWeek + 1, TimeUtils.getCurrentWeek())
                                )
                            }
                        }
                    }
                }
                lastVisiblePosition = 0
            }
        }
    }

    override fun initView() {
        //header
        val header = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_exclusive_a_header, null, false)
        header.findViewById<TextView>(R.id.tv_title2).text =
            getString(R.string.text_update_time, formatTime(TimeUtils.getLatestUpdateTime()))

        //数据
        exclusiveVm.getExclusiveDataLive()

        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.video_recycler).layoutManager =
            layoutManager
        adapter = ExclusiveAdapter(templates)
        adapter?.addHeaderView(header)
        requireView().findViewById<RecyclerView>(ViewIds.video_recycler).adapter = adapter
        adapter?.setOnItemClickListener(this)

        requireView().findViewById<RecyclerView>(ViewIds.video_recycler)
            .addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {}

                // When the row that holds the player scrolls out of the window, playback stops, so
                // the video never plays in a row that is off screen.
                override fun onChildViewDetachedFromWindow(view: View) {
                    val container = view.findViewById<FrameLayout>(R.id.video_container)
                    val child = container?.getChildAt(0)
                    if (child != null && child == videoView) {
                        stopPlayback()
                    }
                }
            })

    }

    override fun initListener() {
        // Each emission replaces the whole list and then resubmits it to the adapter.
        exclusiveVm.dataLD.observe(this, {
            templates.clear()
            templates.addAll(it)
            adapter?.setList(templates)

            // The week of the first non-empty load is stored once. A stored value of 0 means it
            // was never set.
            if (templates.isNotEmpty() && MmkvUtils.getInstance()
                    .getInt("first_show_exclusive_week", 0) == 0
            ) {
                MmkvUtils.getInstance()
                    .saveValue("first_show_exclusive_week", TimeUtils.getCurrentWeek())
            }
            // The first_show_exclusive flag is cleared only when a non-empty load happens in a
            // week other than the stored first week.
            if (templates.isNotEmpty() && MmkvUtils.getInstance()
                    .getInt("first_show_exclusive_week", 0) != TimeUtils.getCurrentWeek()
            ) {
                MmkvUtils.getInstance().setValue("first_show_exclusive", false)
            }


            if (templates.isNotEmpty()) {
                // After the list is refreshed, the first template row starts playing. The 400 ms
                // wait gives the list time to lay out the new rows before its container is looked
                // up.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(400)
                    playVideoAt(1)
                }
            }
        })
        view?.findViewById<RecyclerView>(ViewIds.video_recycler)?.addOnScrollListener(
            object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val rv = view?.findViewById<RecyclerView>(ViewIds.video_recycler)
                    rv?.layoutManager?.run {
                        if (this is LinearLayoutManager) {
                            // Keeps a high-water mark, so scrolling back up never lowers the count
                            // used in onPause and in the analytics report.
                            lastVisiblePosition = max(lastVisiblePosition, findLastVisibleItemPosition())
                        }
                    }
                }
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 滑动停止时 判断当前可视item是否需要播放
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkPlayingVideo(recyclerView)
                    }
                }

                // Scans template rows top to bottom and plays the first one whose video container
                // is fully visible. getLocalVisibleRect gives a rect from 0 to the view height
                // only when nothing is clipped. For an unbound row the rect stays empty and the
                // height falls back to 100, so the bottom check fails and the row is skipped.
                private fun checkPlayingVideo(rv: RecyclerView?) {
                    rv?: return
                    if (templates.isEmpty()) {
                        return
                    }
                    for (i in 1..templates.size) {
                        val holder = rv.findViewHolderForAdapterPosition(i) as BaseViewHolder?
                        val containerRect = Rect()
                        holder?.getView<FrameLayout>(R.id.video_container)
                            ?.getLocalVisibleRect(containerRect)
                        val height = holder?.getView<FrameLayout>(R.id.video_container)?.height ?: 100
                        if (containerRect.top == 0 && containerRect.bottom == height) {
                            holder?.run { playVideoAt(this.layoutPosition) }
                            break
                        }
                    }
                }
            })
        lifecycleScope.launch(Dispatchers.IO) {
            // Stays 0 until this load finishes, or if no tab of type 2 exists; onItemClick skips
            // its reports in that case.
            tagId = BoomingDB.getInstance().mainDao().getHomeTabByType(2)?.id ?: 0
        }
    }

    override fun onResume() {
        super.onResume()
        playPendingVideo()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val templateId = adapter.getItem(position) as TemplateId
        if (tagId != 0) {
            // free == 0 marks a pro template, the same test that shows the VIP icon in the
            // adapter.
            if (templateId.free == 0) {
                reportEvent("Home_Tag_Pro_Template_Click", tagId.toString())
            } else {
                reportEvent("Home_Tag_Free_Template_Click", tagId.toString())
            }
        }
        templateDialog.init(1, templateId, tagId).show(childFragmentManager, "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateExclusive(event: UpdateExclusiveEvent) {
        // Removes the sticky copy so the refresh is not delivered again on the next register.
        EventBusUtils.removeStickyEvent(UpdateExclusiveEvent::class.java)
        exclusiveVm.getExclusiveDataLive()
    }

    internal inner class ExclusiveAdapter(list: MutableList<TemplateId>?) :
        BaseQuickAdapter<TemplateId, BaseViewHolder>(R.layout.item_exclusive_a_image, list) {

        /**
         * coverType is shared across rows. convert sets it for each item before updateCoverSize
         * reads it, so the two calls must stay in that order.
         */
        private var coverWidth = 0f
        private var coverHeight = 0f

        //封面类型  1 square 2 horizontal 3 vertical
        private var coverType = 1

        override fun convert(holder: BaseViewHolder, item: TemplateId) {
            val ly_template = holder.getView<CardView>(R.id.ly_template)

            holder.setText(R.id.ic_tag, item.marker)
            // The tag view is only ever hidden here, never shown again, so a recycled row keeps it
            // hidden.
            if (item.marker.isEmpty()) {
                holder.setVisible(R.id.ic_tag, false)
            }
            holder.setVisible(R.id.ic_vip, item.free == 0)

            coverType = getCoverType(item)
            updateCoverSize(ly_template)
            val imageView: ImageView = holder.getView(R.id.ic_image)
            when (coverType) {
                1 -> GlideImageUtils.loadImage(
                    imageView,
                    item.cover.square
                )
                2 -> GlideImageUtils.loadImage(
                    imageView,
                    item.cover.horizontal
                )
                3 -> GlideImageUtils.loadImage(
                    imageView,
                    item.cover.vertical
                )
            }
        }

        /**
         * Width is fixed at 270 dp and the height follows the cover shape. If 270 dp is 810 px:
         * square gives 810, horizontal 810 / 16 * 9 = 455.625, which becomes 455, and vertical 810
         * * 16 / 9 = 1440. The layout params are changed in place, without a further layout
         * request here.
         */
        fun updateCoverSize(cardview: CardView) {
            coverWidth = DensityUtils.dp2px(270f).toFloat()
            when (coverType) {
                1 -> coverHeight = coverWidth
                2 -> coverHeight = coverWidth / 16f * 9
                3 -> coverHeight = coverWidth * 16f / 9
            }
            val params = cardview.layoutParams
            params.width = coverWidth.toInt()
            params.height = coverHeight.toInt()
        }
    }

    /**
     * Only a FrameLayout parent is handled, which matches the video_container rows the player is
     * added to.
     */
    fun removeVideoFromParent(videoView: View?) {
        videoView ?: return
        videoView.parent?.run {
            if (this is FrameLayout) {
                removeView(videoView)
            }
        }
    }

    /**
     * Chooses the cover shape with the highest used count. On a tie, square wins over horizontal,
     * which wins over vertical. For example, horizontal 5, square 5 and vertical 2 give a maximum
     * of 5, which matches square first, so the result is 1.
     */
    fun getCoverType(template: TemplateId): Int {
        val max = max(
            template.cover.horizontal_used_count,
            max(
                template.cover.square_used_count,
                template.cover.vertical_used_count
            )
        )
        return if (max == template.cover.square_used_count) {
            1
        } else if (max == template.cover.horizontal_used_count) {
            2
        } else if (max == template.cover.vertical_used_count) {
            3
        } else {
            1
        }
    }
}
