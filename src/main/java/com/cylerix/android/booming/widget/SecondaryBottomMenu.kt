/*
 * A bottom panel view that edits a selected text element or logo. Clicks toggle font, size, shadow
 * and logo-size sub-panels that share one seek bar, and seek-bar progress is written into the
 * element and reported as numeric action codes through MenuListener or as font events through
 * FontCallback. In "media_menu" mode every click is forwarded unchanged to the listener. Font
 * downloads arrive through the DownloadListener callbacks, which store the file path, apply the
 * typeface and refresh the font list. Releasing a drag either snaps the panel back to its laid-out
 * top or slides it down and hides it.
 */
package com.cylerix.android.booming.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.DrawableUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.dialog.EditTextDialog
import com.cylerix.android.booming.download.DownloadListener
import com.cylerix.android.booming.download.TASK_KEY
import com.cylerix.android.booming.download.isIdle
import com.cylerix.android.booming.download.removeDownloadListener
import com.cylerix.android.booming.template.model.ResItem
import com.cylerix.android.booming.template.model.TypefaceData
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.invisible
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.widget.drawer.Align
import com.cylerix.android.booming.widget.drawer.BaseLogoDrawer
import com.cylerix.android.booming.widget.drawer.TextElement
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import analytics.sdk.event.core.Analytics
import kotlinx.coroutines.launch

/**
 * Inflates bottom_menu_layout into itself at construction. None of the public view fields are
 * assigned in this class, so every use goes through a safe call and is skipped while the field is
 * null.
 */
class SecondaryBottomMenu(context: Context, attrs: AttributeSet?) :
        RelativeLayout(context, attrs), View.OnClickListener, SeekBarLayout.SeekBarListener, DownloadListener {

    /**
     * While true, onTouchEvent skips its release handling. setFling sets it, and hideMenu clears
     * it once the panel is hidden.
     */
    private var flingLocked = false
    /**
     * Receives every touch event in onTouchEvent. The call is skipped while this is null, and
     * nothing in this class assigns it.
     */
    private var gestureDetector: GestureDetectorCompat? = null

    /**
     * Binds each FontData row. The download icon is gone for the entry named "Default". Other
     * entries with no localPath show a warning. The progress bar follows loading, and the
     * highlight follows select.
     */
    private inner class FontAdapter : BaseQuickAdapter<FontData, BaseViewHolder>(0) {

        override fun convert(holder: BaseViewHolder, data: FontData) {
            data.run {
                LogUtils.logDebug("onBindViewHolder 1  select = ${select} \n localPath = ${localPath} \n      file = ${file}")
                holder.setGone(R.id.iv_download, name == "Default")
                holder.setVisible(R.id.iv_warning, name != "Default" && localPath.isNullOrEmpty())
                holder.setGone(R.id.pb_downloading, !loading)
                holder.setText(R.id.tv_font_type_item, name)
                holder.setGone(R.id.bg2, !select)
            }
        }
    }

    /**
     * "media_menu" makes onClick hand every click to mListener. hideMenu sets it to "", after
     * which clicks reach the text and logo branches. The setter is private, and nothing here sets
     * it back.
     */
    var menuType: String = "media_menu"
        private set
    var mListener: MenuListener? = null
    private val columnCount = 3
    var fontRecyclerView: RecyclerView? = null
    /**
     * Handed to the adapter 800 ms after the font panel opens.
     */
    private val fontList = ArrayList<FontData>()
    private var fontAdapter: FontAdapter? = null
    var tvAlign: TextView? = null
    var tvEdit: TextView? = null
    var tvVideo: TextView? = null
    var tvCut: TextView? = null
    var tvFitler: TextView? = null
    var mediaEditView: LinearLayout? = null
    var textEditView: RelativeLayout? = null
    var tvDelete: TextView? = null
    var tvFontType: TextView? = null
    var tvFont: TextView? = null
    var tvFontTypeItem: ConstraintLayout? = null
    var tvSizeNum: TextView? = null
    var tvSize: TextView? = null
    var tvSizeNumItem: ConstraintLayout? = null
    var tvShadow: TextView? = null
    var tvReplaceLogo: TextView? = null
    var logoEditView: LinearLayout? = null
    var tvLayout: TextView? = null
    var tvDelLogo: TextView? = null

    var element: TextElement? = null
    var logoElement: BaseLogoDrawer? = null

    var seekBarShow: TextView? = null
    var seekBarLayout: SeekBarLayout? = null
    var logoSeekBarShow: TextView? = null
    var logoSizeSeekBar: SeekBarLayout? = null
    /**
     * Row index last applied by applyFont. The apply button reads it, and updateFontItem
     * re-highlights this row after a failed download.
     */
    private var selectedFontIndex: Int = 0
    /**
     * Row whose download is awaited. onTaskCompleted applies and refreshes this row, and
     * onRetryLimitReached resets it.
     */
    private var pendingFontIndex: Int = 0
    /**
     * These flags say which sub-panel owns the shared seek bar. onSeekStop and onSeekProgress test
     * them in the order size, shadow, logo size, so the first true flag decides where progress
     * goes.
     */
    private var fontSelected: Boolean = false
    private var shadowSelected: Boolean = false
    private var sizeSelected: Boolean = false
    private var logoSizeSelected: Boolean = false
    /**
     * Mirrors whether the seek-bar area is open. The code clicks seekBarShow or logoSeekBarShow
     * only alongside a change of this flag, so the flag and the area are kept in step.
     */
    var showSeekBar: Boolean = false

    var tvLogoSizeNum: TextView? = null
    var tvLogoSize: TextView? = null
    var llLogoSize: ConstraintLayout? = null

    /**
     * The font the download callbacks act on. While it is null, completion does nothing, and a
     * retry failure only shows the toast.
     */
    private var currentFont: FontData? = null

    /**
     * Top edge from the last layout pass. onTouchEvent uses it as the rest position when measuring
     * how far the panel was dragged.
     */
    private var layoutTop: Int = 0

    /**
     * Created on first use by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    var callback: FontCallback? = null

    init {
        inflateMenuLayout()
    }

    /**
     * The flag is cleared first, so both labels always end up with color t1.
     */
    private fun resetFontTypeColors() {
        fontSelected = false
        tvFontType?.setTextColor(if (fontSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
        tvFont?.setTextColor(if (fontSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
    }

    /**
     * Records index as the selected row. Then, for currentFont, it builds a Typeface from
     * localPath three times: for the label, for the callback, and for the element. localPath and
     * element must be non-null or the !! operators throw. Nothing happens while currentFont is
     * null. The ResItem gets the path plus the file name without its extension.
     */
    private fun applyFont(index: Int) {
        selectedFontIndex = index
        currentFont?.let { data ->
            tvFontType?.typeface = Typeface.createFromFile(data.localPath)
            callback?.onFontTypefaceReady(
                    data,
                    TypefaceData(
                            Typeface.createFromFile(data.localPath),
                            ResItem(data.localPath!!, FileUtils.getFileNameWithoutExtension(data.localPath!!)!!, null, null, null)
                    )
            )
            element!!.typefaceData = TypefaceData(
                    Typeface.createFromFile(data.localPath),
                    ResItem(data.localPath!!, FileUtils.getFileNameWithoutExtension(data.localPath!!)!!, null, null, null)
            )
        }
    }

    private fun resetSizeColors() {
        sizeSelected = false
        tvSizeNum?.setTextColor(if (sizeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
        tvSize?.setTextColor(if (sizeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
    }

    private fun inflateMenuLayout() {
        LayoutInflater.from(context).inflate(R.layout.bottom_menu_layout, this)
    }

    private fun setAlignDrawable(drawableRes: Int) {
        val drawable = DrawableUtils.getDrawable(context, drawableRes)
        tvAlign?.setCompoundDrawablesRelative(null, drawable, null, null)
    }

    /**
     * Right and center get their own icons. Any other alignment, including left, shows the left
     * icon.
     */
    private fun setAlignStatus(element: TextElement) {
        when (element.alignment) {
            Align.ALIGN_RIGHT -> setAlignDrawable(R.drawable.align_right_selector)
            Align.ALIGN_CENTER -> setAlignDrawable(R.drawable.align_center_selector)
            else -> setAlignDrawable(R.drawable.align_left_selector)
        }
    }

    /**
     * Fast repeated clicks are dropped before anything else, including in media mode.
     */
    override fun onClick(view: View?) {
        if (ClickUtils.isFastClick()) {
            return
        }
        if (menuType == "media_menu") {
            mListener?.onMenuItemClick(view)
            return
        }
        when (view?.id) {
            R.id.tv_font_type_item -> {
                Analytics.logEvent("VidEdit_Text_Font_Click")
                fontSelected = !fontSelected
                // Turning on with the seek-bar area already open clears the size and shadow
                // selections in place. Turning on with the area closed opens it first. In both
                // cases the bar itself is made invisible so the font list can take its place.
                if (fontSelected) {
                    seekBarLayout?.invisible()
                    if (showSeekBar) {
                        resetSizeColors()
                        resetShadowState()
                    } else {
                        showSeekBar = true
                        seekBarShow?.performClick()
                    }
                    // Show the font list once the panel has finished opening
                    fontRecyclerView?.postDelayed({
                        fontRecyclerView?.show()
                        fontAdapter?.setList(fontList)
                    }, 800L)
                } else {
                    // Turning off closes the area only if it is open, then hides the apply button.
                    if (showSeekBar) {
                        showSeekBar = false
                        seekBarShow?.performClick()
                    }
                    findCachedView(ViewIds.tv_apply).run { this?.hide() }
                }
                tvFontType?.setTextColor(if (fontSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                tvFont?.setTextColor(if (fontSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            }

            R.id.tv_size_num_item -> {
                Analytics.logEvent("VidEdit_Text_Size_Click")
                sizeSelected = !sizeSelected
                // Turning on opens the area if needed, hides the font list and the apply button,
                // and starts the bar at the number shown in tvSizeNum. For example, a label of
                // "40" shows the bar at 40. A label that is not integer text makes toInt throw.
                // The shadow and font selections are then cleared.
                if (sizeSelected) {
                    if (!showSeekBar) {
                        seekBarShow?.performClick()
                    }
                    showSeekBar = true
                    fontRecyclerView?.invisible()
                    findCachedView(ViewIds.tv_apply).run { this?.hide() }
                    seekBarLayout?.show()
                    seekBarLayout?.showProgressDelayed(tvSizeNum?.text.toString().toInt())
                    resetShadowState()
                    resetFontTypeColors()
                } else {
                    // Turning off always clicks seekBarShow and clears showSeekBar, then hides the
                    // bar.
                    showSeekBar = false
                    seekBarShow?.performClick()
                    seekBarLayout?.hide()
                }
                tvSizeNum?.setTextColor(if (sizeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                tvSize?.setTextColor(if (sizeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            }

            // Closes the menu and the logo bar, then reports action 300.
            R.id.tv_replace -> {
                hideMenu()
                showSeekBar = false
                logoSizeSeekBar?.run { hide() }
                mListener?.onLogoAction(300)
            }

            R.id.tv_logo_size_num -> {
                Analytics.logEvent("VidEdit_Logo_Size_Click")
                logoSizeSelected = !logoSizeSelected
                // Works like the text size toggle but on the logo bar. It does not touch the font
                // or shadow state.
                if (logoSizeSelected) {
                    if (!showSeekBar) {
                        logoSeekBarShow?.performClick()
                    }
                    showSeekBar = true
                    logoSizeSeekBar?.show()
                } else {
                    showSeekBar = false
                    logoSeekBarShow?.performClick()
                    logoSizeSeekBar?.hide()
                }
                tvLogoSizeNum?.setTextColor(if (logoSizeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                tvLogoSize?.setTextColor(if (logoSizeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            }

            // Same steps as replace, but reports action 302.
            R.id.tv_logo_delete -> {
                hideMenu()
                showSeekBar = false
                logoSizeSeekBar?.run { hide() }
                mListener?.onLogoAction(302)
            }

            R.id.tv_shadow -> {
                Analytics.logEvent("VidEdit_Text_Shadow_Click")
                shadowSelected = !shadowSelected
                // The bar starts at the element's opacity, so element must be non-null here. Size
                // and font selections are cleared so that onSeekStop reaches the shadow branch.
                if (shadowSelected) {
                    if (!showSeekBar) {
                        seekBarShow?.performClick()
                    }
                    showSeekBar = true
                    fontRecyclerView?.invisible()
                    findCachedView(ViewIds.tv_apply).run { this?.hide() }
                    seekBarLayout?.show()
                    seekBarLayout?.showProgressDelayed(element!!.opacity)
                    resetSizeColors()
                    resetFontTypeColors()
                } else {
                    showSeekBar = false
                    seekBarShow?.performClick()
                    seekBarLayout?.hide()
                }
                tvShadow?.setTextColor(if (shadowSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                tvShadow?.isSelected = shadowSelected
            }

            // The callback receives the element before the menu starts hiding, then action 206 is
            // reported.
            R.id.tv_delete -> {
                Analytics.logEvent("VidEdit_Text_Delete_Click")
                callback?.onElementChanged(element)
                hideMenu()
                mListener?.onEditAction(206)
            }

            R.id.tv_align -> {
                Analytics.logEvent("VidEdit_Text_Align_Click")
                // Open panels close first. The alignment advances to next(), the icon is
                // refreshed, and action 204 is reported.
                closeAllPanels()
                element!!.alignment = element!!.alignment.next()
                setAlignStatus(element!!)
                mListener?.onEditAction(204)
            }

            R.id.tv_edit -> {
                closeAllPanels()
                Analytics.logEvent("VidEdit_Text_Edit_Click")
                // Action 201 is reported only when the confirmed text differs from the element's.
                // The context must be a FragmentActivity, or the cast throws ClassCastException.
                val dialog = EditTextDialog().setTextAndCallback(element!!.text,
                        object : EditTextDialog.TextInputListener {
                            override fun onTextConfirmed(text: String) {
                                if (element!!.text != text) {
                                    element!!.text = text
                                    mListener?.onEditAction(201)
                                }
                            }
                        })
                dialog.show((context as FragmentActivity).supportFragmentManager, "")
            }

            R.id.tv_apply -> {
                // Reports the row at selectedFontIndex. Nothing is reported while the adapter is
                // null.
                val fontItem = fontAdapter?.getItem(selectedFontIndex)
                if (fontItem != null) callback?.onFontSelected(fontItem)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Stores this pass's top as the rest position used by the drag check.
        layoutTop = t
    }

    /**
     * Always returns true, so this view consumes every touch sequence.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        gestureDetector?.onTouchEvent(event)
        // On release, d is how far the top has moved below layoutTop. Example with height 600 and
        // layoutTop 1000: a top of 1150 gives d = 150, which is less than 200, so top and bottom
        // move back by 150. A top of 1300 gives d = 300, so the panel animates by a further 300
        // (600 − 300), ending one full height below its rest top, and then hides. An upward drag
        // gives a negative d and also snaps back.
        if (event?.actionMasked == MotionEvent.ACTION_UP) {
            if (!flingLocked) {
                val top = this.top
                val bottom = this.bottom
                val d = top - layoutTop
                val remaining = height - d

                // Snap back when dragged less than a third of the height, otherwise slide out
                if (d < height / 3) {
                    this.top = this.top - d
                    this.bottom = this.bottom - d
                } else {
                    animateTop(0, remaining, top, bottom)
                }
                LogUtils.logDebug("GestureDetectorCompat onTouchEvent  distanceY=${d}  height/3=${height / 3}  height-distanceY=${height - d}")
            }
        }
        return true
    }

    fun setFling(fling: Boolean) {
        flingLocked = fling
    }

    fun setOnItemClickListener(listener: MenuListener) {
        mListener = listener
    }

    /**
     * Clears loading and select on the given row and refreshes it with payload 0. If a different
     * row was selected, that row is marked selected again, which needs a non-null adapter.
     */
    private fun updateFontItem(data: FontData, viewType: Int) {
        data.loading = false
        data.select = false
        fontAdapter?.notifyItemChanged(viewType, 0)

        if (selectedFontIndex != viewType) {
            fontAdapter!!.getItem(selectedFontIndex).select = true
            fontAdapter?.notifyItemChanged(selectedFontIndex, 0)
        }
    }

    /**
     * Does nothing unless the seek-bar area is open. Each active selection clears its flag, resets
     * its colors and clicks its show view. animateTop calls this before sliding the panel out.
     */
    private fun resetAllSelections() {
        if (showSeekBar) {
            showSeekBar = false
            if (fontSelected) {
                fontSelected = false
                tvFontType?.setTextColor(if (fontSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                tvFont?.setTextColor(if (fontSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                seekBarShow?.performClick()
                findCachedView(ViewIds.tv_apply).run { this?.hide() }
            }
            if (sizeSelected) {
                sizeSelected = false
                seekBarShow?.performClick()
                seekBarLayout?.hide()

                tvSizeNum?.setTextColor(resources.getColor(R.color.t1))
                tvSize?.setTextColor(resources.getColor(R.color.t1))
            }
            if (shadowSelected) {
                shadowSelected = false
                seekBarShow?.performClick()
                seekBarLayout?.hide()
                tvShadow?.setTextColor(resources.getColor(R.color.t1))
                tvShadow?.isSelected = shadowSelected
            }
            if (logoSizeSelected) {
                logoSizeSelected = false
                logoSeekBarShow?.performClick()
                logoSizeSeekBar?.hide()
                tvLogoSizeNum?.setTextColor(resources.getColor(R.color.t1))
                tvLogoSize?.setTextColor(resources.getColor(R.color.t1))
            }
        }
    }

    private fun resetShadowState() {
        shadowSelected = false
        tvShadow?.setTextColor(if (shadowSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
        tvShadow?.isSelected = shadowSelected
    }

    /**
     * Acts only while visible. It unregisters the download listener and clears menuType at once.
     * After 300 ms it hides the view, clears the fling lock and starts a 300 ms slide from `from`
     * of its own height down to one full height.
     */
    fun hideMenu(from: Float = 0f) {
        LogUtils.logDebug("GestureDetectorCompat hide   from = $from  ")
        if (visibility == VISIBLE) {
            removeDownloadListener(this@SecondaryBottomMenu)

            menuType = ""
            val translate = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
                    Animation.RELATIVE_TO_SELF, 0F,
                    Animation.RELATIVE_TO_SELF, from,
                    Animation.RELATIVE_TO_SELF, 1f)
            translate.duration = 300
            postDelayed({
                this.hide()
                setFling(false)
                this.startAnimation(translate)
            }, 300)
        }
    }

    /**
     * Each frame adds the animated offset to the top and bottom captured at release. The positions
     * are therefore absolute rather than cumulative, so a frame dropped mid-animation cannot add
     * drift. The view is hidden when the animation ends.
     */
    private fun animateTop(from: Int, to: Int, top: Int, bottom: Int) {
        resetAllSelections()
        val valueAnimator = ValueAnimator.ofInt(from, to)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener {
            val k = it.animatedValue as Int
            this.top = top + k
            this.bottom = bottom + k
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                this@SecondaryBottomMenu.hide()
            }
        })
        valueAnimator.start()
    }

    /**
     * Unlike resetAllSelections, this clicks seekBarShow once regardless of which text panel was
     * open. It leaves logo size untouched and does not hide the bar.
     */
    fun closeAllPanels() {
        if (showSeekBar) {
            showSeekBar = false
            seekBarShow?.performClick()
            fontSelected = false
            tvFontType?.setTextColor(if (fontSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            tvFont?.setTextColor(if (fontSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))

            sizeSelected = false
            tvSizeNum?.setTextColor(if (sizeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            tvSize?.setTextColor(if (sizeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))

            shadowSelected = false
            tvShadow?.setTextColor(if (shadowSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            tvShadow?.isSelected = shadowSelected
        }
    }

    /**
     * An action is reported only when the value actually changes. For example, stopping at 40 when
     * scale is already 40 sends nothing. A null element also counts as changed: the label updates
     * and 203 or 205 is still sent. For shadow, 0 shows the "none" icon and any other value shows
     * the "use" icon.
     */
    override fun onSeekStop(progress: Int) {
        if (sizeSelected) {
            tvSizeNum?.text = progress.toString()
            if (element == null || element!!.scale != progress) {
                element?.scale = progress
                mListener?.onEditAction(203)
            }
        } else if (shadowSelected) {
            val drawable = if (progress == 0) {
                DrawableUtils.getDrawable(context, R.drawable.shadow_none_selector)
            } else {
                DrawableUtils.getDrawable(context, R.drawable.shadow_use_selector)
            }
            tvShadow?.setCompoundDrawablesRelative(null, drawable, null, null)
            tvShadow?.isSelected = shadowSelected

            if (element == null || element!!.opacity != progress) {
                element?.opacity = progress
                mListener?.onEditAction(205)
            }
        } else if (logoSizeSelected) {
            tvLogoSizeNum?.text = progress.toString()
            if (logoElement == null || logoElement!!.scale != progress) {
                logoElement?.scale = progress
                mListener?.onLogoAction(301)
            }
        }
    }

    /**
     * Live update while dragging. The element is scaled but the listener is only told in
     * onSeekStop.
     */
    override fun onSeekProgress(progress: Int) {
        // There is no shadow branch here, so opacity changes only when dragging stops.
        if (sizeSelected) {
            tvSizeNum?.text = progress.toString()
            if (element == null || element!!.scale != progress) {
                element?.scale = progress
            }
        } else if (logoSizeSelected) {
            tvLogoSizeNum?.text = progress.toString()
            if (logoElement == null || logoElement!!.scale != progress) {
                logoElement?.scale = progress
            }
        }
    }

    // Looks up child views by id and caches the results
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onTaskCompleted(task: DownloadTask, cause: EndCause) {
        // Reacts only to tasks tagged "download_font" under TASK_KEY, and only while isIdle()
        // holds.
        if (task.getTag(TASK_KEY) == "download_font") {
            if (isIdle()) {
                // The database insert is launched on a coroutine and not awaited. localPath, the
                // loading flag, the applied font and the row refresh are all updated before the
                // insert finishes. task.file must be non-null.
                currentFont?.let { data ->
                    CoroutineScopes.scope.launch {
                        BoomingDB.getInstance().filterDao().insertDownloadFilter(
                                DownLoadRes(data.file, task.file!!.absolutePath)
                        )
                    }
                    data.localPath = task.file!!.absolutePath

                    data.loading = false
                    applyFont(pendingFontIndex)
                    fontAdapter?.notifyItemChanged(pendingFontIndex, 0)
                }
            }
        }
    }

    /**
     * Errors are ignored here. Failure handling happens in onRetryLimitReached.
     */
    override fun onTaskError(task: DownloadTask, cause: EndCause, e: java.lang.Exception?, model: com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model) {}

    /**
     * Resets the pending row and restores the highlight on the selected row. The toast is shown
     * even when currentFont is null.
     */
    override fun onRetryLimitReached(task: DownloadTask) {
        currentFont?.let { data ->
            updateFontItem(data, pendingFontIndex)
        }
        ToastUtils.showShort(R.string.tip_failed_to_load_1)
    }

    override fun onTaskCanceled(task: DownloadTask) {}

    /**
     * Receives plain clicks in media mode and numeric action codes for text and logo edits.
     */
    interface MenuListener {
        fun onMenuItemClick(view: View?)
        fun onEditAction(action: Int)
        fun onLogoAction(action: Int)
    }

    /**
     * Receives an applied font, a typeface built from a downloaded file, and the element being
     * deleted.
     */
    interface FontCallback {
        fun onFontSelected(data: FontData)
        fun onFontTypefaceReady(data: FontData, typefaceData: TypefaceData)
        fun onElementChanged(element: TextElement?)
    }
}
