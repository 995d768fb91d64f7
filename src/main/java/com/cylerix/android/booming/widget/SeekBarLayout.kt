/*
 * A seek bar with a number label that tracks the thumb. Every progress change, from the user or
 * from code, reaches the listener and moves the label over the thumb by recomputing its left
 * margin. A touch fades the label in, and release reports the final value and fades it out.
 * setRange and showProgressDelayed defer their work with post and postDelayed so positioning runs
 * with real widths, then flash the label once.
 */
package com.cylerix.android.booming.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds

class SeekBarLayout(context: Context, atts: AttributeSet?) : RelativeLayout(context, atts), SeekBar.OnSeekBarChangeListener {

    lateinit var mContext: Context

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_seek_bar, this)
        findViewById<AppCompatSeekBar>(ViewIds.seek_bar).setOnSeekBarChangeListener(this)
        mContext = context
    }


    private var seekListener: SeekBarListener? = null

    private fun setMarginLeftForTextView(progress: Int) {
        setSeekBarProgress(progress)
    }

    /**
     * Before layout the bar's width is 0, so the track width goes negative and the label lands off
     * to the left. That is why the public setters post their calls.
     */
    fun setSeekBarProgress(progress: Int) {
        // 更新进度条滑块X轴位置
        val tv: TextView = findViewById(ViewIds.tv_progress)
        val params = tv.layoutParams as LayoutParams
        // xPivot is the thumb offset along the padded track, counted from progress 0. Example:
        // progress 50, max 100, width 600, paddings 30 each gives a track of 540 and xPivot 270. A
        // max of 0 makes the division non-finite.
        val xPivot = ((progress.toFloat() / findViewById<AppCompatSeekBar>(ViewIds.seek_bar).max) * (findViewById<AppCompatSeekBar>(ViewIds.seek_bar).width - findViewById<AppCompatSeekBar>(ViewIds.seek_bar).paddingLeft - findViewById<AppCompatSeekBar>(ViewIds.seek_bar).paddingRight)).toInt()
        val startX: Int =
            ((width - findViewById<AppCompatSeekBar>(ViewIds.seek_bar).measuredWidth) / 2f).toInt()
        // Continuing the example: a layout width of 700 gives startX 50. With a label 40 wide and
        // paddingLeft 0, leftMargin = 270 + 50 + 30 - 20 = 330.
        params.leftMargin = xPivot + startX
        params.leftMargin += findViewById<AppCompatSeekBar>(ViewIds.seek_bar).paddingRight - tv.width / 2 + tv.paddingLeft

        // 更新进度显示
        findViewById<TextView>(ViewIds.tv_progress).run {
            text = progress.toString()
        }
        findViewById<TextView>(ViewIds.tv_progress).layoutParams = params
        // Setting the bar's progress re-enters onProgressChanged only when the value actually
        // changes, so there is at most one extra pass.
        findViewById<AppCompatSeekBar>(ViewIds.seek_bar).progress = progress
    }

    /**
     * The 500 ms delay lets the bar lay out first. After positioning, the label fades in and back
     * out over one second.
     */
    fun showProgressDelayed(progress: Int) {
        findViewById<AppCompatSeekBar>(ViewIds.seek_bar).postDelayed({
            setSeekBarProgress(progress)
            seekTvAnim.setDuration(1000).start()
        }, 500)
    }

    /**
     * Alpha keyframes 0, 1, 1, 0 split the duration into thirds: fade in, hold, fade out. The
     * single instance is restarted on each use.
     */
    private val seekTvAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(findViewById<TextView>(ViewIds.tv_progress), "alpha", 0f, 1f, 1f, 0f)
    }

    /**
     * fromUser is ignored, so programmatic changes also notify the listener. The listener is
     * notified before the label moves.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        seekListener?.apply {
            onSeekProgress(progress)
        }
        setMarginLeftForTextView(progress)
    }

    /**
     * Alpha is reset to 0 first, so every touch starts a fresh fade-in even if a fade-out was in
     * progress.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        findViewById<TextView>(ViewIds.tv_progress).let {
            it.alpha = 0f
            it.animate().alpha(1f).setDuration(500).setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    it.alpha = 1f
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}
            }).start()
        }
    }

    /**
     * The listener receives the final value before the label starts fading.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        seekListener?.apply {
            onSeekStop(seekBar.progress)
        }
        findViewById<TextView>(ViewIds.tv_progress).let {
            it.animate().alpha(0f).setDuration(500).setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    it.alpha = 0f
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}
            }).start()
        }
    }

    @SuppressLint("NewApi")
    fun setMinValue(minValue: Int) {
        // Only the bar's lower bound changes. The tv_start text and the label math, which counts
        // from 0, stay as they were.
        findViewById<AppCompatSeekBar>(ViewIds.seek_bar).min = minValue
    }

    fun setSeekBarListener(listener: SeekBarListener) {
        seekListener = listener
    }

    /**
     * Max is set before progress so the value is not clamped by the old max. For example, progress
     * 150 under the default max of 100 would stick at 100.
     */
    fun setRange(start: Int, end: Int, progress: Int) {
        // 设置开始和结束值
        findViewById<AppCompatSeekBar>(ViewIds.seek_bar).let {
            it.post {
                findViewById<TextView>(ViewIds.tv_start).text = start.toString()
                findViewById<TextView>(ViewIds.tv_end).text = end.toString()
                it.max = end
                it.progress = progress

                // 更新进度属性
                it.postDelayed({
                    // Reads the bar's stored progress, which is already clamped to max, rather
                    // than the argument.
                    setSeekBarProgress(it.progress)
                    seekTvAnim.setDuration(1000).start()
                }, 500)
            }
        }
    }

    /**
     * onSeekProgress fires on every change. onSeekStop fires only when a touch is released.
     */
    interface SeekBarListener {
        fun onSeekProgress(progress: Int)
        fun onSeekStop(progress: Int)
    }

}
