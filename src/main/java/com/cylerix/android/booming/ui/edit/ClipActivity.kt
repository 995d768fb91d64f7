/*
 * Lets the user trim and reframe one clip of the current template. The clip's attributes are
 * looked up by index, and its media is shown in a single-scene preview engine with the stored
 * scale and translation. For videos, a seek bar chooses the start time. A pinch changes the scale
 * and a one-finger drag moves the media; both are clamped while region limiting is on, and every
 * change is pushed to the engine. mScene and videoEngine are assigned only in initData, and the
 * gesture and seek handlers depend on them. Saving copies the start time, scale and translation
 * back into the clip attributes, and sets result 103 only when one of them changed.
 */
package com.cylerix.android.booming.ui.edit

import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.RelativeLayout
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.ScreenUtils
import com.cylerix.android.base.utils.TimeUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.template.model.scene.aspect.AspectsFloat
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.VideoTrackAnalyzer
import com.cylerix.android.booming.utils.getVideoDuration
import com.cylerix.android.booming.utils.reNewTemplate
import com.cylerix.android.booming.widget.VideoSeekBar
import com.syvitia.video.engine.VideoEngine
import com.syvitia.video.engine.VideoEnginePreview
import com.syvitia.video.engine.exception.InvalidStateException
import com.syvitia.video.engine.model.MediaObject
import com.syvitia.video.engine.model.MediaType
import com.syvitia.video.engine.model.Scene
import java.io.File
import kotlinx.android.synthetic.main.activity_video_clip_layout.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Name: ClipActivity
 * Desc: 裁剪页面
 */
class ClipActivity : BaseActivity(), VideoSeekBar.SeekListener {

    private lateinit var mScene: Scene
    private lateinit var videoEngine: VideoEngine
    private var clipAttr: ClipAttr? = null
    private val sceneList = ArrayList<Scene>()
    private var totalDuration = 0L //当前选中媒体的时长
    private var startTime = 0L //裁剪 开始时间
    /**
     * Sum of the template scene durations this clip may span. Filled by computeClipDuration and
     * left at 0 for images.
     */
    private var clipDuration = 0L//可裁剪总时长
    /**
     * Sync-sample interval reported by VideoTrackAnalyzer for this file at a 5000.0 argument, or
     * 0.0 when the analyzer instance is null. It is passed to the seek bar.
     */
    private var videoLength: Double = 0.0
    private var projectId: String? = null
    private var previewAspectRatio: Float = 0f

    companion object {

        /**
         * Opens the page with request code 103, the same value onTitleRightTipPressed returns as
         * its result. index selects an entry of the template's clipAttrs.
         */
        fun start(
            activity: BaseActivity,
            index: Int,
            projectId: String?
        ) {
            Intent(activity, ClipActivity::class.java).apply {
                putExtra("index", index)
                putExtra("project_id", projectId)
                activity.startActivityForResult(this, 103)
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_video_clip_layout

    override fun initOther() {
    }

    override fun initData() {
        // A missing extra defaults to 0, and -1 closes the page further down.
        val index = intent.getIntExtra("index", 0)
        projectId = intent.getStringExtra("project_id")
        if (projectId == null) {
            finish()
            return
        }
        // MainScope dispatches to the main thread later, so this block runs only after initData
        // returns. The Constant.getTemplate() reads below therefore see the template before
        // reNewTemplate runs.
        MainScope().launch {
            projectId?.let {
                reNewTemplate(
                    it
                )
            }
        }
        if (index == -1) {
            finish()
            return
        }
        setRatio(Constant.getTemplate().ratioType)
        // index must lie within clipAttrs, because this lookup sits outside the try block.
        this.clipAttr = Constant.getTemplate().clipAttrs[index]
        // The clip url must be non-null here. Whether the file is a video decides the scene's
        // media type.
        val mediaType = if (FileUtils.isVideoFile(this.clipAttr?.url!!)) {
            MediaType.MEDIA_VIDEO_TYPE
        } else {
            MediaType.MEDIA_IMAGE_TYPE
        }
        LogUtils.logDebug("mediaType ==  MediaType.MEDIA_IMAGE_TYPE is ${mediaType == MediaType.MEDIA_IMAGE_TYPE}")
        // Images get no play button and no bottom trim area, and clipDuration is not computed for
        // them.
        if (mediaType == MediaType.MEDIA_IMAGE_TYPE) {
            btn_play.hide()
            cl_bottom.hide()
        } else {
            computeClipDuration()
        }
        try {
            mScene = Scene(
                MediaObject(
                    mediaType,
                    clipAttr?.url
                )
            )
            // Stored transforms are applied to the media object; missing values default to scale 1
            // and translation 0.
            vep.apply {
                setPreviewAspectRatio(previewAspectRatio)
                mScene.mediaObject.apply {
                    setScaleX(this@ClipActivity.clipAttr?.mediaScaleX ?: 1f)
                    setScaleY(this@ClipActivity.clipAttr?.mediaScaleY ?: 1f)
                    setTranslateX(this@ClipActivity.clipAttr?.translateX ?: 0f)
                    setTranslateY(this@ClipActivity.clipAttr?.translateY ?: 0f)
                }
            }
            // The engine's values seed the fields that the gestures mutate. The media size
            // replaces the 1280×720 defaults used by limitTranslate.
            videoWidth = mScene.mediaObject.width.toFloat()
            videoHeight = mScene.mediaObject.height.toFloat()
            scaleX = mScene.mediaObject.scaleX
            scaleY = mScene.mediaObject.scaleY
            translateX = mScene.mediaObject.translateX
            translateY = mScene.mediaObject.translateY

            Log.e("leon", "videoWidth=$videoWidth  videoHeight=$videoHeight " +
                " scaleX=$scaleX" +
                "scaleY=$scaleY" +
                "  translateX=$translateX  translateY=$translateY  ")

            sceneList.add(mScene)
            // The engine seeks to startTime, which is still 0 at this point.
            buildVideoEngine()
            vsb.init()
            videoLength = VideoTrackAnalyzer.getInstance()
                ?.getSyncSampleInterval(File(clipAttr?.url), 5000.0) ?: 0.0
            vsb.setOnCallBack(this)
            // Full media length, shown as the right half of the progress label.
            totalDuration = getVideoDuration(clipAttr?.url)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * Sums the durations of the template scenes from this clip's sceneInsertIndex up to the next
     * larger insert index used by any clip, or to the end of the scene list. Example: sorted
     * indexes [0,3,3,5] with 8 scenes. For start 3, lastIndexOf gives 2, so end is siList[3]=5 and
     * scenes 3–4 are summed. For start 5, there is no later entry, so scenes 5–7 are summed.
     * lastIndexOf skips duplicate starts. An invalid range throws in subList and leaves
     * clipDuration unchanged. Because it adds with +=, it must run only once.
     */
    private fun computeClipDuration() {
        val siList = ArrayList<Int>()
        Constant.getTemplate().clipAttrs.forEach {
            siList.add(it.sceneInsertIndex)
        }
        siList.sort()
        clipAttr?.let {
            val start = it.sceneInsertIndex
            val end = if (siList.lastIndexOf(start) < siList.size - 1) {
                siList[siList.lastIndexOf(start) + 1]
            } else {
                Constant.getTemplate().scenes.size
            }
            try {
                Constant.getTemplate().scenes.subList(start, end).forEach {
                    clipDuration += it.duration
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    @Throws(InvalidStateException::class)
    private fun buildVideoEngine() {
        // The engine renders only the single scene in sceneList into the vep preview.
        videoEngine = VideoEngine()
        videoEngine.setSceneList(sceneList)
        videoEngine.build(vep)
        vep.seekTo(startTime)
    }

    override fun initListener() {
        // Tapping the preview only pauses playback; it never starts it.
        vep.setOnClickListener {
            if (vep.isPlaying) {
                vep.pause()
                btn_play.isSelected = false
            }
        }
        btn_play.setOnClickListener {
            if (vep.isPlaying) {
                vep.pause()
                btn_play.isSelected = false
            } else {
                vep.start()
                btn_play.isSelected = true
            }
        }
        scaleGestureDetector =
            ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

                // Multiplies the current scale by the gesture's factor and clamps the result.
                // Example: 1.0 × 1.2 gives 1.2, and then 1.2 × 0.5 gives 0.6, which is raised to
                // 1. Translation is re-clamped afterwards because the allowed travel grows with
                // scale.
                override fun onScale(detector: ScaleGestureDetector?): Boolean {
                    val scale = detector!!.scaleFactor
                    scaleX *= scale
                    scaleY *= scale
                    limitScale()
                    mScene.mediaObject.setScaleX(scaleX).setScaleY(scaleY)
                    Log.e("leon", "scaleGestureDetector  scale=$scale  " +
                        "scaleX=$scaleX" +
                        "  scaleY=$scaleY")
                    videoEngine.updateSceneScale(mScene)
                    refreshTranslate()
                    return true
                }
            })
        // Once a second finger touches, dragging stays off until the next ACTION_DOWN. Moves by
        // the remaining finger after a pinch are ignored.
        vep.setOnTouchListener { _, event: MotionEvent ->
            if (event.pointerCount > 1) {
                translateEnabled = false
                LogUtils.logDebug("scaleGestureDetector  translate close to scale")
                return@setOnTouchListener scaleGestureDetector.onTouchEvent(event)
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchPoint.x = event.x
                    touchPoint.y = event.y
                    translateEnabled = true
                    LogUtils.logDebug("scaleGestureDetector  translate open")
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!translateEnabled) {
                        return@setOnTouchListener true
                    }
                    // The drag is normalised to the view size. Example: a 54 px move on a 1080 px
                    // wide view adds 0.05 to translateX.
                    val dx = (event.x - touchPoint.x) / vep.width
                    val dy = (event.y - touchPoint.y) / vep.height
                    // The touch point is updated on every move, so each delta is incremental
                    // rather than measured from the first touch.
                    touchPoint.x = event.x
                    touchPoint.y = event.y
                    LogUtils.logDebug("scaleGestureDetector   translate dx = $dx dy = $dy")
                    translateX += dx
                    translateY += dy
                    refreshTranslate()
                }
                MotionEvent.ACTION_CANCEL -> {
                    if (!translateEnabled) {
                        return@setOnTouchListener true
                    }
                    translateEnabled = false
                    LogUtils.logDebug("scaleGestureDetector   translate close")
                }
                MotionEvent.ACTION_UP -> {
                    if (!translateEnabled) {
                        return@setOnTouchListener true
                    }
                    translateEnabled = false
                    LogUtils.logDebug("scaleGestureDetector   translate close")
                }
                else -> {
                }
            }
            return@setOnTouchListener true
        }
    }

    private lateinit var scaleGestureDetector: ScaleGestureDetector

    /**
     * Cleared by multi-touch, UP and CANCEL, and set only on ACTION_DOWN.
     */
    private var translateEnabled = true

    private var touchPoint = PointF()

    /**
     * Makes setVideoUri run only on the first onResume.
     */
    private var resumed = false

    private var videoWidth = 1280f

    private var videoHeight = 720f

    private var scaleX = 1f
    private var scaleY = 1f

    private var translateX = 0f
    private var translateY = 0f

    /**
     * Recomputed on every limitTranslate call, in the same normalised units as translateX and
     * translateY.
     */
    private var maxTranslateX = 0f

    private var maxTranslateY = 0f

    /**
     * 区域限制开关，开启后 缩放平移受限
     */

    private var isRegionLimit = true

    /**
     * Only a lower bound of 1 is enforced, so the media never shrinks below its fitted size; there
     * is no upper bound.
     */
    private fun limitScale() {
        if (!isRegionLimit) {
            return
        }
        if (scaleX < 1) {
            scaleX = 1f
        }
        if (scaleY < 1) {
            scaleY = 1f
        }

    }

    /**
     * Scales the media to cover the view using the larger of the two fit ratios, then allows half
     * the overflow in each direction. Example: a 1000×1000 view with 1280×720 media gives ratios
     * 0.78 and 1.39. Using 1.39, the media becomes 1778×1000. At scale 1, maxTranslateX =
     * (1778−1000)/2/1000 ≈ 0.39 and maxTranslateY = 0, so the media can only move sideways.
     */
    private fun limitTranslate() {
        if (!isRegionLimit) {
            return
        }
        val viewWidth = vep.width.toFloat()
        val viewHeight = vep.height.toFloat()
        val widthRatio = viewWidth / videoWidth
        val heightRatio = viewHeight / videoHeight
        val realVideoWidth: Float
        val realVideoHeight: Float
        if (widthRatio > heightRatio) {
            realVideoWidth = videoWidth * widthRatio
            realVideoHeight = this.videoHeight * widthRatio
        } else {
            realVideoWidth = videoWidth * heightRatio
            realVideoHeight = this.videoHeight * heightRatio
        }
        maxTranslateX = (realVideoWidth * scaleX - viewWidth) / 2 / (viewWidth * scaleX)
        maxTranslateY = (realVideoHeight * scaleX - viewHeight) / 2 / (viewHeight * scaleX)
        LogUtils.logDebug(
            "limitTranslate >> videoWidth=$videoWidth  videoHeight=$videoHeight  widthRatio=$widthRatio  heightRatio=" +
                "$heightRatio   maxTranslateX=$maxTranslateX  maxTranslateY=$maxTranslateY"
        )
        if (translateX > maxTranslateX) {
            translateX = maxTranslateX
        }
        if (translateX < -maxTranslateX) {
            translateX = -maxTranslateX
        }
        if (translateY > maxTranslateY) {
            translateY = maxTranslateY
        }
        if (translateY < -maxTranslateY) {
            translateY = -maxTranslateY
        }
    }

    /**
     * Shared by drag and scale changes: the translation is clamped first, then written to the
     * scene and pushed to the engine.
     */
    private fun refreshTranslate() {
        limitTranslate()
        mScene.mediaObject.setTranslateX(translateX).setTranslateY(translateY)
        Log.e("leon", "refreshTranslate isRegionLimit=$isRegionLimit translateX=$translateX  translateY=$translateY")
        videoEngine.updateSceneTranslate(mScene)
    }

    override fun onDestroy() {
        super.onDestroy()
        vsb.release()
    }

    /**
     * The seek bar is loaded once, with clipDuration as the window length. The stored start time
     * is reapplied 100 ms later on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!resumed) {
            resumed = true
            clipAttr?.let {
                vsb.setVideoUri(true, it.url, videoLength, clipDuration.toInt())
            }
        }
        MainScope().launch {
            delay(100)
            clipAttr?.let {
                vsb.setStartTime(it.startTime)
            }
        }

    }

    override fun onToutchDownEvent() {
        LogUtils.logDebug("onToutchDownEvent")
    }

    override fun onTitleRightTipPressed() {
        super.onTitleRightTipPressed()
        onClickEvent("VidEdit_Media_Crop_Save_Click")
        LogUtils.logDebug("onTitleRightTipPressed >>>  ")
        // Any difference between the saved attributes and the current values counts as an edit.
        if (clipAttr?.startTime != startTime
            || clipAttr?.mediaScaleX != scaleX
            || clipAttr?.mediaScaleY != scaleY
            || clipAttr?.translateX != translateX
            || clipAttr?.translateY != translateY
        ) { //修改
            clipAttr?.startTime = startTime
            // The scale is stored twice: wrapped in AspectsFloat and as raw media scale values.
            clipAttr?.scaleX = AspectsFloat.create(scaleX)
            clipAttr?.scaleY = AspectsFloat.create(scaleY)
            clipAttr?.mediaScaleX = (scaleX)
            clipAttr?.mediaScaleY = (scaleY)
            clipAttr?.translateX = (translateX)
            clipAttr?.translateY = (translateY)
            LogUtils.logDebug("onTitleRightTipPressed  REQUEST_CODE_CLIP ")
            // Without this call the caller receives the activity's default result, meaning nothing
            // changed.
            setResult(103)
        }
        // The start time is written even when nothing else changed.
        clipAttr?.startTime = (startTime)
        finish()
    }

    override fun onCutState(isCanCut: Boolean) {
        // Visibility is changed inside MainScope, which dispatches it to the main thread.
        MainScope().launch {
            if (isCanCut) {
                tv_cant_cut.hide()
            } else {
                tv_cant_cut.show()
            }
        }

    }

    override fun initView(bundle: Bundle?) {
        addTitleBar()
        mPTitleBarView.visibility = View.VISIBLE
        mPTitleBarView.setPageTitle(getString(R.string.text_trim))
        mPTitleBarView.setPageLeftBackDrawable(this, R.drawable.ic_svg_close_1)
        mPTitleBarView.setPageRightBtn(this, R.drawable.ic_svg_checkmark_1, -1)
        vep.setPlayerListener(object : VideoEnginePreview.PlayerListener {
            override fun onPlayerPrepared() {
            }

            // At the end of playback the preview rewinds to the chosen trim start and the button
            // is reset to its play state.
            override fun onPlayerCompletion() {
                vep.pause()
                vep.seekTo(startTime)
                btn_play.isSelected = false
            }

            override fun onPlayerError(
                what: Int,
                extra: Int,
                msg: String?
            ) {
            }

        })
        // The label update is posted to the main thread through MainScope.
        vep.setOnProgressListener { position ->
            MainScope().launch {
                tv_progress_time.text = TimeUtils.formatMinuteSecond(position) + "/" + TimeUtils.formatMinuteSecond(totalDuration)
            }
        }
    }

    // Sizes the preview and its foreground frame to the project's aspect ratio type
    private fun setRatio(ratioType: Int?) {
        val width: Int
        val height: Int
        // Integer division rounds the size down. Type 1 is a square, as wide as the screen minus
        // 36 dp. Type 2 is 16:9: a 1044 px width gives 1044/16×9 = 585. Type 3 is 9:16 at two
        // thirds of the screen width: 1080 px gives 720×1280. Any other value, null included,
        // gives 0×0.
        when (ratioType) {
            1 -> {
                width = ScreenUtils.getScreenWidth(applicationContext) - DensityUtils.dp2px(18f) * 2
                height = width
            }
            2 -> {
                width = ScreenUtils.getScreenWidth(applicationContext) - DensityUtils.dp2px(36f)
                height = width / 16 * 9
            }
            3 -> {
                width = ScreenUtils.getScreenWidth(applicationContext) / 6 * 4
                height = width / 9 * 16
            }
            else -> {
                width = 0
                height = width
            }
        }
        LogUtils.logDebug("setRatio ratioType = $ratioType  width=$width  height=$height")
        // The preview and its foreground frame must sit in a RelativeLayout, and the frame is
        // given the preview's size.
        val params = vep.layoutParams as RelativeLayout.LayoutParams
        params.width = width
        params.height = height
        val frameParams = froground_frame.layoutParams as RelativeLayout.LayoutParams
        frameParams.width = width
        frameParams.height = height
    }

    /**
     * The chosen time becomes the trim start saved on confirm. The x and y arguments are not used.
     * The seek and label update run on the UI thread.
     */
    override fun onSeek(time: Int, x: Float, y: Float) {
        startTime = time.toLong()
        LogUtils.logDebug("onSeek startTime = $startTime")
        runOnUiThread {
            vep.seekTo(startTime)
            tv_seek_time.text = TimeUtils.formatMinuteSecond(time.toLong())
        }

    }

}
