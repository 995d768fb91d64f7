/*
 * Wraps a scrollable waveform with a play/pause button, time labels and a sliding marker, and
 * passes seek, play and pause on to a CropListener. setSoundData or setAsynSoundData has to run
 * first. Either one stores the listener and total time, hands the samples to MusicCropView with
 * this layout as its CropCallback, and sets the marker animation to the crop length. The crop view
 * reports scrolls back through onScrolled, which updates offsetTime and the start label. play and
 * pause send that offset out and drive the marker. Every child view is fetched through
 * findCachedView, which remembers what findViewById returned.
 */
package com.cylerix.android.booming.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.util.invisible
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.TimeZone

class MusicCropLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    View.OnClickListener, MusicCropView.CropCallback {

    /**
     * Replaced by each setSoundData or setAsynSoundData call; every notification goes through a
     * safe call, so nothing is sent while it is null.
     */
    private var listener: CropListener? = null
    /**
     * onClick flips this before it picks play or pause, and onTouchDown and onTouchUp read it to
     * decide whether to click the button.
     */
    private var playing = false
    /**
     * Track length in milliseconds, because formatTime treats its argument as epoch milliseconds;
     * it is shown after the slash in tv_time.
     */
    var mTotalTime = 0L
    /**
     * Start of the crop, in the same units as the offsets MusicCropView reports; it is what onPlay
     * and onSeek receive.
     */
    var offsetTime = 0F
    private var resumeAfterTouch = false
    val TAG = "MusicCropLayout"

    var dp222 = context.resources.getDimension(R.dimen.common_222dp)
    /**
     * End translation of the marker, reached when the animation finishes.
     */
    var dp203 = context.resources.getDimension(R.dimen.common_203dp)

    /**
     * Created on the first findCachedView call and filled one id at a time.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Built on first use. Its duration and interpolator are only set in the setSoundData methods,
     * so it should not be started before one of them.
     */
    private val moveAnim by lazy {
        ObjectAnimator.ofFloat(
            findCachedView(ViewIds.l_move) as TextView,
            "translationX",
            0f,
            dp203
        )
    }

    interface CropListener {
        fun onSeek(offsetTime: Float)
        fun onPlay(offsetTime: Float)
        fun onPauseClicked()
    }

    fun getListener(): CropListener? {
        return this.listener
    }

    fun setListener(listener: CropListener?) {
        this.listener = listener
    }

    /**
     * Inflation has to come before any findCachedView lookup; until then the lookups return null
     * and the casts fail.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_music_crop, this)
        (findCachedView(ViewIds.bg_play) as ImageView).setOnClickListener(this)
    }

    fun showCropView() {
        (findCachedView(ViewIds.group_loading) as Group).hide()
        (findCachedView(ViewIds.group_crop) as Group).show()
    }

    fun setLoading() {
        (findCachedView(ViewIds.group_loading) as Group).show()
        (findCachedView(ViewIds.group_crop) as Group).invisible()
    }

    /**
     * Runs the same steps as setSoundData, but forwards the samples without a length to the crop
     * view's asynchronous path.
     */
    fun setAsynSoundData(
            soundData: IntArray,
            max: Long, totalTime: Long, listener: CropListener
    ) {
        this.listener = listener
        this.mTotalTime = totalTime
        (findCachedView(ViewIds.tv_start_time) as TextView).text = "00:00"
        (findCachedView(ViewIds.music_crop_view) as MusicCropView).setAsynSoundData(soundData, max, this)
        (findCachedView(ViewIds.tv_time) as TextView).text = "${formatTime(max)}/${formatTime(totalTime)}"
        // The marker runs for the crop length max, so it reaches dp203 exactly when that span has
        // played; with max 15000 it slides for 15 seconds.
        moveAnim.duration = max
        moveAnim.interpolator = LinearInterpolator()
        moveAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            // When the marker finishes, the state and icon go back to stopped, but the listener
            // gets no call.
            override fun onAnimationEnd(animation: Animator?) {
                setPlay(false)
                (findCachedView(ViewIds.ic_play) as ImageView).setImageResource(R.drawable.ic_svg_play_c5)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    fun setSoundData(
        soundData: IntArray, soundLength: Int,
        max: Long, totalTime: Long, listener: CropListener
    ) {
        this.listener = listener
        this.mTotalTime = totalTime
        (findCachedView(ViewIds.tv_start_time) as TextView).text = "00:00"
        (findCachedView(ViewIds.music_crop_view) as MusicCropView).setSoundData(soundData, soundLength, max, this)
        (findCachedView(ViewIds.tv_time) as TextView).text = "${formatTime(max)}/${formatTime(totalTime)}"
        moveAnim.duration = max
        moveAnim.interpolator = LinearInterpolator()
        moveAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                setPlay(false)
                (findCachedView(ViewIds.ic_play) as ImageView).setImageResource(R.drawable.ic_svg_play_c5)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    fun setPlay(playing: Boolean) {
        this.playing = playing
    }

    /**
     * Moves the waveform to time and sets it as the crop start; unlike onScrolled, it does not
     * call onSeek.
     */
    fun seekTo(time: Long) {
        offsetTime = time.toFloat()
        (findCachedView(ViewIds.music_crop_view) as MusicCropView).seekTo(offsetTime)
        (findCachedView(ViewIds.tv_start_time) as TextView).text = formatTime(time)
    }

    /**
     * The button toggles, and play or pause set playing again themselves.
     */
    override fun onClick(v: View?) {
        playing = !playing
        if (playing) {
            play()
        } else {
            pause()
        }
    }

    /**
     * start() restarts the ObjectAnimator from its first value, so the marker always begins at the
     * left, even after a pause.
     */
    fun play() {
        playing = true
        listener?.onPlay(offsetTime)
        (findCachedView(ViewIds.ic_play) as ImageView).setImageResource(R.drawable.ic_svg_suspend_c5)
        moveAnim.start()
    }

    /**
     * MusicCropView calls this after each drag step and once when a fling settles.
     */
    override fun onScrolled(offset: Float) {
        (findCachedView(ViewIds.tv_start_time) as TextView).text = formatTime(offset.toLong())
        offsetTime = offset
        listener?.onSeek(offsetTime)
    }

    /**
     * current is in milliseconds; only the left side of tv_time changes.
     */
    fun updateProgressText(current: Int) {
        (findCachedView(ViewIds.tv_time) as TextView).text = "${formatTime(current.toLong())}/${formatTime(mTotalTime)}"
    }

    /**
     * pause() freezes the marker where it is, but the next play restarts it from 0.
     */
    fun pause() {
        playing = false
        listener?.onPauseClicked()
        (findCachedView(ViewIds.ic_play) as ImageView).setImageResource(R.drawable.ic_svg_play_c5)
        moveAnim.pause()
    }

    /**
     * While playing, a touch on the waveform pauses through the play button's click path, so
     * onClick flips playing to false and pause runs. resumeAfterTouch records that the pause came
     * from the touch and not from the user.
     */
    override fun onTouchDown() {
        if (playing) {
            (findCachedView(ViewIds.bg_play) as ImageView).performClick()
            resumeAfterTouch = true
        }
    }

    /**
     * Resumes only when the touch caused the pause. The release offset becomes the new start
     * before the click flips playing back to true, so play sends onPlay with it.
     */
    override fun onTouchUp(offset: Float) {
        if (!playing && resumeAfterTouch) {
            resumeAfterTouch = false
            offsetTime = offset
            (findCachedView(ViewIds.bg_play) as ImageView).performClick()
        }
    }
    /**
     * Formats in UTC so no zone offset shifts the result. For example, 75000 gives 01:15. Only mm
     * is printed, so 3600000 shows as 00:00.
     */
    private fun formatTime(time: Long): String {
        val format = SimpleDateFormat("mm:ss")
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(time)
    }


    /**
     * 自定义view 中调用 ..缓存下直接，多次调用
     */
    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Only non-null results are stored, so an id with no view is looked up again on every
        // call.
        return cache[id] ?: findViewById<View>(id)?.also {
            cache[id] = it
        }
    }
}
