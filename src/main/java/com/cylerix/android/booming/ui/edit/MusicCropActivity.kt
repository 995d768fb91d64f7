/*
 * Lets the user choose where a project's background music starts by showing a waveform and a
 * preview of the video with that music. initView reloads the project template, sizes the preview
 * from the template's ratio type, builds the VideoEngine with one music entry, and then on an IO
 * thread adds up the scene durations and calls readFile. readFile decodes the audio track to PCM,
 * turns each 1024-sample frame into a gain value, and posts the gains to the crop view. The crop
 * view's callbacks update startTime, and the confirm button writes it back into the template.
 * Pausing interrupts decoding, and onResume starts it again.
 */
package com.cylerix.android.booming.ui.edit

import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.cylerix.android.booming.utils.reNewTemplate
import com.cylerix.android.booming.widget.MusicCropLayout
import com.syvitia.video.engine.VideoEngine
import com.syvitia.video.engine.VideoEnginePreview
import com.syvitia.video.engine.model.Music

import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_music_crop.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passes itself to music_crop as the CropListener, so that view's crop events arrive in onPlay,
 * onSeek and onPauseClicked.
 */
class MusicCropActivity : BaseActivity(), MusicCropLayout.CropListener {
    /**
     * Set by onPause and onResume, and checked on every pass of the decode loop in readFile.
     */
    private var paused = false
    /**
     * Volatile because readFile writes it on an IO thread and onResume reads it on the main
     * thread.
     */
    @Volatile private var decodeAbandoned = false
    private var musicUrl = ""
    private val TAG = "MusicCropActivity"
    private var musicList: ArrayList<Music>? = null
    private val videoEngine by lazy { VideoEngine() }
    private var ratioType = 0
    /**
     * Passed as the duration both to createMusic and to the crop view's sound data.
     */
    private var musicDuration = 12000L
    /**
     * Track duration in milliseconds, from KEY_DURATION in microseconds divided by 1000: for
     * example 185,000,000 becomes 185000.
     */
    private var totalTime = 0L
    private var startTime = 0L
    /**
     * Sum of all scene durations. If it exceeds totalTime, readFile shows the too-short view
     * instead of decoding.
     */
    private var sceneTime = 0L
    private var job: Job? = null
    private var projectId = "-1"

    companion object {
        @JvmStatic
        fun start(activity: BaseActivity, project_id: String) {
            // Request code 105 matches the result code that onTitleRightTipPressed sets when the
            // start time changed.
            activity.startActivityForResult(Intent(activity, MusicCropActivity::class.java).apply {
                putExtra("project_id", project_id)
            }, 105)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_music_crop

    private fun initEngine() {
        // Depends on musicUrl and startTime already being read from the reloaded template, so
        // initView calls it only after those assignments.
        videoEngine.setSceneList(VideoTrackBuilder.buildScenes(Constant.getTemplate()))
        videoEngine.setLayerList(VideoTrackBuilder.buildLayers(Constant.getTemplate()))
        videoEngine.musicList =
            VideoTrackBuilder.createMusic(
                musicUrl,
                musicDuration,
                startTime,
                Constant.getTemplate()?.musicAttr?.volume!!
            )
        // Kept as an ArrayList so that onPlay can replace element 0 and hand the list back to the
        // engine.
        musicList = videoEngine.musicList as ArrayList<Music>
        videoEngine.build(video_preview)
    }

    /**
     * Starts from a 320x420 dp box. Type 1 makes it square, type 2 gives 320x180, type 3 gives
     * 236.25x420 (9 × 420 / 16), and any other value keeps 320x420.
     */
    private fun updatePreviewSize() {
        video_preview.setPreviewAspectRatio(VideoTrackBuilder.getRatioValue())
        var w = DensityUtils.dp2px(320f).toFloat()
        var h = DensityUtils.dp2px(420f).toFloat()
        when (ratioType) {
            1 -> {
                h = w
            }
            2 -> {
                h = w / 16f * 9
            }
            3 -> {
                w = 9f * h / 16
            }
        }
        val ps = ly_video.layoutParams
        ps.width = w.toInt()
        ps.height = h.toInt()
    }

    override fun initData() {

    }

    override fun initListener() {
        // Preview times arrive off the UI thread, so they are posted to the UI thread before
        // updating the crop view's progress text.
        video_preview.setOnProgressListener(object : VideoEnginePreview.OnProgressListener {
            override fun onProgress(time: Long) {
                Thread()
                runOnUiThread {
                    music_crop.updateProgressText(time.toInt())
                }
            }

        })
        // Each emitted ShortArray becomes one gain, the square root of its largest absolute sample
        // (a peak of 10000 gives 100). That gain replaces frameGains with a one-element array.
        waveSubject.subscribe(Consumer { it ->
            val x = it.size / 2

            frameGains = IntArray(1)
            var maxValue = 0
            it.forEach { item ->
                val v = Math.abs(item.toInt())
                if (maxValue < v) {
                    maxValue = v
                }
            }

            frameGains[0] = Math.sqrt(maxValue.toDouble()).toInt()
            music_crop.setAsynSoundData(frameGains, musicDuration, totalTime, this)
        }, ErrorIgnorer)

    }

    override fun onTitleRightTipPressed() {
        super.onTitleRightTipPressed()
        // Reloads the template first, then stores startTime only if it differs. Result 105 is set
        // only in that case; otherwise the activity finishes without a result.
        lifecycleScope.launch(Dispatchers.Main) {
            reNewTemplate(projectId)
            if (Constant.getTemplate().musicAttr?.startTime != startTime) {
                Constant.getTemplate().musicAttr?.startTime = startTime
                setResult(105)
            }
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // A decode that a pause abandoned starts again.
        if (decodeAbandoned) {
            decodeAbandoned = false
            // Decoding restarts from the beginning of the file, because the abandoned pass
            // released its codec and extractor.
            lifecycleScope.launch(Dispatchers.IO) { readFile(File(musicUrl)) }
        }
    }

    override fun onStop() {
        super.onStop()
        // The preview is released and the job cancelled on every stop; onRestart builds it again.
        video_preview?.release()
        job?.cancel()
    }

    override fun onRestart() {
        super.onRestart()
        videoEngine.build(video_preview)
    }

    override fun onPauseClicked() {
        video_preview.pause()
        // Pausing also rewinds the preview to 0.
        video_preview.seekTo(0L)
    }

    override fun onTitleLeftTipPressed() {
        super.onTitleLeftTipPressed()
        finish()
    }

    override fun onPlay(startTime: Float) {
        // Copies the chosen start into the first music entry, pushes the list back to the engine,
        // and restarts playback so the preview uses the new offset.
        val music: Music? = musicList?.get(0)
        this.startTime = startTime.toLong()
        music?.startTime = this.startTime

        musicList?.set(0, music!!)
        videoEngine.musicList = musicList

        videoEngine.updateMusicList()
        video_preview.start()
    }

    override fun onSeek(startTime: Float) {
        // Only records the position. The engine sees it at the next onPlay, and the template sees
        // it on confirm.
        this.startTime = startTime.toLong()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        mPTitleBarView.visibility = View.VISIBLE
        mPTitleBarView.setPageTitle("音乐裁剪")
        mPTitleBarView.setPageLeftBackDrawable(this, R.drawable.ic_svg_close_1)
        mPTitleBarView.setPageRightBtn(
            this,
            R.drawable.ic_svg_checkmark_1,
            -1
        )

        projectId = intent.getStringExtra("project_id") ?: "-1"

        // Order matters: template reload, ratio and size, music fields, engine, loading state,
        // then scene sum and decode on IO. readFile posts its own UI updates back to Main.
        lifecycleScope.launch(Dispatchers.Main) {
            reNewTemplate(projectId)
            ratioType = Constant.getTemplate().ratioType
            updatePreviewSize()
            musicUrl = Constant.getTemplate()?.musicAttr?.url!!
            startTime = Constant.getTemplate()?.musicAttr?.startTime!!

            initEngine()
            sceneTime = 0L
            music_crop.setLoading()
            withContext(Dispatchers.IO) {
                Constant.getTemplate().scenes.forEach {
                    sceneTime = sceneTime.plus(it.duration)
                }

                readFile(File(musicUrl))

            }
        }
    }

    private var fileSize: Int = 0
    private var sampleRate: Float = 0.toFloat()
    private var channelCount: Int = 0
    private var pcmBuffer: ByteBuffer? = null
    private var shortBuffer: ShortBuffer? = null
    private var sampleCount: Int = 0
    private var bitrate: Int = 0
    private var frameCount: Int = 0
    private lateinit var frameGains: IntArray
    private lateinit var frameLens: IntArray
    private var inputFile: File? = null
    private lateinit var frameOffsets: IntArray

    /**
     * Samples per channel grouped into one waveform frame.
     */
    val samplesPerFrame: Int
        get() = 1024

    /**
     * Decodes the first audio track into pcmBuffer as 16-bit PCM, then splits it into frames of
     * samplesPerFrame samples and computes a gain, a length and an offset for each frame. It runs
     * on an IO thread, returns early without changing the UI when there is no audio track, and
     * shows the short view when the scenes outlast the music.
     */
    private fun readFile(inputFile: File) {
        val extractor = MediaExtractor()
        this.inputFile = inputFile
        LogUtils.logDebug("readFile ${this.inputFile?.path}")
        val tmpName = this.inputFile!!.path.split("\\.".toRegex()).toTypedArray()
        val fileExtension = tmpName[tmpName.size - 1]

        fileSize = this.inputFile!!.length().toInt()
        extractor.setDataSource(this.inputFile!!.path)
        val nTracks = extractor.trackCount

        var format: MediaFormat? = null
        var trackIndex = 0
        // Selects the first track whose MIME type starts with "audio/". If the loop runs out,
        // trackIndex equals nTracks.
        while (trackIndex < nTracks) {
            format = extractor.getTrackFormat(trackIndex)
            if (format.getString(MediaFormat.KEY_MIME)!!.startsWith("audio/")) {
                extractor.selectTrack(trackIndex)
                break
            }

            ++trackIndex
        }
        if (trackIndex == nTracks) {
            return
        }

        channelCount = format!!.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE).toFloat()

        totalTime = (format.getLong(MediaFormat.KEY_DURATION) / 1000F).toLong()
        LogUtils.logDebug("$TAG totalTime $totalTime  scenes time $sceneTime")
        if (sceneTime > totalTime) {
            showShortView()
            return
        }

        // Expected sample count per channel, rounded. For example, 3,000,000 µs at 44100 Hz gives
        // 132300 (plus 0.5). The decode loop stops once this many have been gathered.
        var totalSamples =
            format.getLong(MediaFormat.KEY_DURATION) / 1000000f * sampleRate + 0.5f
        val mimeType = format.getString(MediaFormat.KEY_MIME)!!
        val codec = MediaCodec.createDecoderByType(mimeType)
        codec.configure(format, null, null, 0)
        codec.start()

        var decodedBytes = 0
        // These buffer arrays are indexed by the dequeued indices. The output array is fetched
        // again on INFO_OUTPUT_BUFFERS_CHANGED.
        val decodeInputBuffers = codec.inputBuffers
        var decodeOutputBuffers = codec.outputBuffers
        var decodeInfo = MediaCodec.BufferInfo()

        // Starts at 1 MiB and grows below when a decoded chunk does not fit.
        pcmBuffer = ByteBuffer.allocate(1024 * 1024)
        var pcmBufferSize = 0

        var tmpBuffer: ByteArray? = null
        var isFirst = true
        var endOfDecning = false
        // The loop also ends when the activity pauses. In that case the codec and extractor are
        // released, and onResume decodes again.
        while (!paused) {
            // Despite its name, pcmBufferSize tracks the capacity of tmpBuffer, so tmpBuffer is
            // reallocated only when a chunk is larger than any before.
            val temp = pcmBufferSize
            // Short timeouts (100 µs for input, 10 µs for output) let one pass both feed input and
            // drain output without blocking for long.
            val inIndex = codec.dequeueInputBuffer(100)
            if (!endOfDecning && inIndex >= 0) {
                val size = extractor.readSampleData(decodeInputBuffers[inIndex], 0)
                if (isFirst && format.getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_AUDIO_AAC && size == 2) {
                    extractor.advance() // a 2-byte first AAC sample is skipped, not decoded
                    decodedBytes += size
                } else if (size < 0) {
                    codec.queueInputBuffer(
                        inIndex,
                        0,
                        0,
                        -1,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    )
                    endOfDecning = true
                } else {
                    codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                    extractor.advance()
                    decodedBytes += size
                }
                isFirst = false
            }
            val outIndex = codec.dequeueOutputBuffer(decodeInfo, 10)
            if (outIndex >= 0 && decodeInfo.size > 0) {
                if (temp < decodeInfo.size) {
                    tmpBuffer = ByteArray((decodeInfo.size))
                    pcmBufferSize = (decodeInfo.size)
                }
                decodeOutputBuffers[outIndex].get(tmpBuffer, 0, decodeInfo.size)
                decodeOutputBuffers[outIndex].clear()
                // The new size extrapolates PCM bytes per compressed byte to the whole file, plus
                // 20%. With position 1,048,576, fileSize 1,000,000 and decodedBytes 100,000, that
                // is 12,582,912 bytes. It is at least position + chunk + 5 MiB.
                if (pcmBuffer!!.remaining() < decodeInfo.size) {
                    var remain = pcmBuffer!!.position()
                    var position = remain
                    var temp = (position * (fileSize * 1.0 / decodedBytes) * 1.2).toInt() // upper bound estimation
                    if (temp - position < decodeInfo.size + 5 * 1024 * 1024) {
                        temp = decodeInfo.size + position + 5 * 1024 * 1024
                    }
                    var tmp: ByteBuffer? = null
                    var repeats = 10
                    // Up to 10 allocation attempts, catching OutOfMemoryError. If all fail, the
                    // outer loop ends and only the PCM decoded so far is used.
                    while (repeats > 0) {

                        try {
                            tmp = ByteBuffer.allocate(temp)
                            break
                        } catch (ex: OutOfMemoryError) {
                            repeats--
                        }
                    }
                    if (repeats == 0) {
                        break
                    }
                    // The old buffer was never flipped, so after rewind its limit is still its
                    // capacity and its whole contents are copied. The write position is then
                    // restored.
                    pcmBuffer!!.rewind()
                    tmp!!.put(pcmBuffer)
                    pcmBuffer = tmp
                    pcmBuffer!!.position(position)
                }
                pcmBuffer!!.put(tmpBuffer, 0, decodeInfo.size)
                codec.releaseOutputBuffer(outIndex, false)

            } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                decodeOutputBuffers = codec.outputBuffers
            }

            if (decodeInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                break
            }
            // Two bytes per sample per channel: for stereo, 529,200 bytes equals 132300 samples.
            if (pcmBuffer!!.position() / (2 * channelCount) >= totalSamples) {
                break
            }
        } // closing the while

        // A pause leaves the buffers untouched and lets onResume run a fresh decode.
        if (paused) {
            extractor.release()
            codec.stop()
            codec.release()
            decodeAbandoned = true
            return
        }
        // Counts sample frames per channel, not individual shorts.
        sampleCount = pcmBuffer!!.position() / (channelCount * 2)
        pcmBuffer!!.rewind()
        // Byte order is set before creating the ShortBuffer view so that samples are read as
        // little-endian 16-bit values.
        pcmBuffer!!.order(ByteOrder.LITTLE_ENDIAN)
        shortBuffer = pcmBuffer!!.asShortBuffer()

        // Average bitrate in kbit/s, from file bits divided by seconds (sampleCount / sampleRate).
        // For example, 3,000,000 bytes over 180 s gives 133.
        val avgBitRate = (fileSize * 8 * (sampleRate / sampleCount) / 1000).toInt()
        bitrate = avgBitRate


        extractor.release()
        codec.stop()
        codec.release()

        // Rounds up, so 132300 samples make 130 frames, the last one partial.
        frameCount = sampleCount / samplesPerFrame
        if (sampleCount % samplesPerFrame != 0) {
            frameCount++
        }
        frameGains = IntArray(frameCount)
        frameLens = IntArray(frameCount)
        frameOffsets = IntArray(frameCount)
        var i = 0
        // Compressed bytes per frame: 133 kbit/s is 16,625 bytes/s, times 1024/44100 s, which
        // gives 386.
        val frameLen = ((avgBitRate * 1000 / 8 * (samplesPerFrame.toFloat() / sampleRate))).toInt() // bytes per frame
        while (i < frameCount) {
            var j = 0
            var gain = -1
            while (j < this.samplesPerFrame) {
                var sum = 0

                for (k in 0 until this.channelCount) {
                    // The remaining() check lets the last partial frame read zeros where samples
                    // run out.
                    if (shortBuffer!!.remaining() > 0) sum += Math.abs(shortBuffer!!.get().toInt())

                }
                // 多个声道的音量取平均
                val value2 = sum / this.channelCount
                if (gain < value2) {
                    gain = value2
                } //取最大值
                j++
            }
            // The square root compresses the range, so a peak of 16384 becomes 128.
            frameGains[i] = Math.sqrt(gain.toDouble()).toInt()
            frameLens[i] = frameLen
            // Estimated compressed byte offset of frame i: i × bytes per second × frame duration
            // in seconds.
            frameOffsets[i] =
                (i * (1000 * avgBitRate / 8) * (samplesPerFrame / sampleRate)).toInt()
            i++
        }
        // UI work goes back to Main, where the crop view is shown with the gains and placed at the
        // saved start time.
        lifecycleScope.launch(Dispatchers.Main) {
            music_crop.showCropView()
            music_crop.setSoundData(frameGains, frameCount, musicDuration, totalTime, this@MusicCropActivity)
            music_crop.seekTo(startTime)
        }

        // Rewinds so shortBuffer can be read again from its first sample.
        shortBuffer!!.rewind()
    }

    private fun showShortView() {
        // Launched on the main scope because readFile calls it from an IO thread.
        MainScope().launch {
            ly_music_short.show()
            music_crop.hide()
        }
    }

    /**
     * A BehaviorSubject replays its latest array to each new subscriber, including the one set up
     * in initListener.
     */
    val waveSubject = BehaviorSubject.create<ShortArray>()

    /**
     * Swallows every error from the waveSubject subscription, so failures there have no effect.
     */
    private object ErrorIgnorer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(t: Throwable) {

        }

    }

}
