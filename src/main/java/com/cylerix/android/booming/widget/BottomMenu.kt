/*
 * Builds a bottom editing panel that switches between lazily inflated sub-panels for media, text,
 * logo, music, color palette and aspect ratio, and passes user actions to listener interfaces set
 * by the host. showMenu is the entry point: it records menuType, inflates the matching ViewStub
 * once, binds the element or template data, then closes any toggle left open and installs the
 * swipe gesture detector. The toggle flags and showSeekBar decide which target the shared seek-bar
 * callbacks write to, so they are opened and closed together. Font picks are read from the
 * database, downloaded through the shared download queue when no local file exists, and applied to
 * the text element once the file arrives. The panel hides after a drag past a third of its height,
 * a fast downward fling or the fold button.
 */
package com.cylerix.android.booming.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.sdk.event.core.Analytics
import analytics.sdk.event.core.AppLogger
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.base.coustom.SpaceItemDecoration
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.DrawableUtils
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.database.UpdateFontPath
import com.cylerix.android.booming.dialog.EditTextDialog
import com.cylerix.android.booming.download.DownloadListener
import com.cylerix.android.booming.download.TASK_KEY
import com.cylerix.android.booming.download.addDownloadListener
import com.cylerix.android.booming.download.addNewTask
import com.cylerix.android.booming.download.cancelAllTasks
import com.cylerix.android.booming.download.isIdle
import com.cylerix.android.booming.download.removeDownloadListener
import com.cylerix.android.booming.template.ColorPalette
import com.cylerix.android.booming.template.model.ResItem
import com.cylerix.android.booming.template.model.TypefaceData
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.invisible
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.widget.drawer.Align
import com.cylerix.android.booming.widget.drawer.EditTextElement
import com.cylerix.android.booming.widget.drawer.LogoElement
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * Acts as the click listener for every button it wires, as the seek-bar listener for the text,
 * logo and music seek bars, and as a download listener for font files. It registers with the
 * download queue in bindTextElement and unregisters in slideOut, so download callbacks reach it
 * only between those two calls.
 */
class BottomMenu(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), View.OnClickListener, SeekBarLayout.SeekBarListener, DownloadListener
{
    // Receives the ACTION_* codes. onEditAction carries text changes (content, size, alignment,
    // shadow, delete); onSizeAction carries logo replace, logo delete and the logo resize code;
    // onMenuItemClick receives every click, whatever its id, while menuType is media_menu.
    interface MenuListener
    {
        fun onEditAction(action: Int)
        fun onSizeAction(action: Int)
        fun onMenuItemClick(view: View?)
    }

    // onRatioSelected is called with 1 for square, 2 for horizontal and 3 for vertical, the same
    // values updateRatioSelection compares against the template's ratioType.
    interface RatioListener
    {
        fun onRatioSelected(ratio: Int)
    }

    // Called with the tapped palette row's color list each time a palette item is tapped, after
    // the template's colorPaletteItem has been updated.
    interface ColorPaletteListener
    {
        fun onColorsChanged(list: List<String>?)
    }

    // onVolumeSet is called on every seek-bar progress step while the volume toggle is on;
    // onVolumeChanged only from onSeekStop when the stored volume differs. Replace and tailor are
    // called right after slideOut has been requested, before the delayed hide runs.
    interface MusicEditListener
    {
        fun onMusicReplaceClicked()
        fun onVolumeChanged()
        fun onTailorClicked()
        fun onVolumeSet()
    }

    // onFontSelected is sent only when the apply button is pressed; onFontTypefaceChanged is sent
    // as soon as a tapped font has a local file, which can be before apply is pressed.
    interface EditCallback
    {
        fun onFontSelected(fontData: FontData)
        fun onFontTypefaceChanged(fontData: FontData, typefaceData: TypefaceData)
        fun onElementDeleted(element: EditTextElement?)
    }

    var tvFitler: TextView? = null  //滤镜
    var element: EditTextElement? = null  //文字
    var textEditView: RelativeLayout? = null
    var tvSizeNumItem: ConstraintLayout? = null  //字体大小
    var tvSizeNum: TextView? = null
    var tvSize: TextView? = null

    var tvFontType: TextView? = null //字体
    var tvFontTypeItem: ConstraintLayout? = null
    var tvFont: TextView? = null

    var tvEdit: TextView? = null  //编辑文字
    var tvAlign: TextView? = null  //字体对齐
    var tvDelete: TextView? = null  //删除文字
    var tvShadow: TextView? = null  //阴影开关
    // Never clicked by the user through this class; code calls performClick on it to toggle the
    // text seek-bar area, and each such call is paired with a change of showSeekBar.
    var textSeekBarShow: TextView? = null
    var textSeekBarLayout: SeekBarLayout? = null  //文字大小及阴影调节进度

    var fontRecyclerView: RecyclerView? = null  //字体数据列表

    var logoElement: LogoElement? = null  //Logo
    var logoEditView: LinearLayout? = null
    var tvReplaceLogo: TextView? = null //替换Logo
    var llLogoSize: ConstraintLayout? = null  //Logo大小
    var tvLogoSizeNum: TextView? = null
    var tvLogoSize: TextView? = null
    var tvDelLogo: TextView? = null  //删除Logo

    // Found by the same id as textSeekBarLayout, but looked up inside logoEditView, so it is a
    // separate instance from the text seek bar.
    var logoSizeSeekBar: SeekBarLayout? = null  //Logo大小进度条
    var logoSeekBarShow: TextView? = null

    var colorPaletteView: LinearLayout? = null
    private var colorPaletteListener: ColorPaletteListener? = null
    // The color list currently chosen. The selected palette row is found with
    // colors.indexOf(mSelection), so a row only shows as selected when this list equals one of the
    // palette's lists.
    private var mSelection: List<String>? = null
    private var colorPalette: ColorPalette? = null
    private var colorAdapter: ColorAdapter? = null
    var colorRecycle: RecyclerView? = null

    var musicEditView: RelativeLayout? = null
    var tvReplaceMusic: TextView? = null
    var tvVolume: TextView? = null
    var tvVolumeNum: TextView? = null
    var llVolume: LinearLayout? = null
    var tvTailor: TextView? = null
    var musicSeekBarShow: TextView? = null
    var musicSeekBarLayout: SeekBarLayout? = null

    var rationView: LinearLayout? = null
    var tvHorizontal: TextView? = null
    var tvSquare: TextView? = null
    var tvVertical: TextView? = null

    private var ratioListener: RatioListener? = null
    var mListener: MenuListener? = null

    var musicEditMenuListener: MusicEditListener? = null

    var mediaEditView: LinearLayout? = null
    var callback: EditCallback? = null

    var tvVideo: TextView? = null
    var tvLayout: TextView? = null
    var tvCut: TextView? = null

    // Backing list handed to FontAdapter once; initFontData clears and refills this same instance,
    // so the adapter sees new data after a notify without being rebuilt.
    private val mFontList: ArrayList<FontData> = ArrayList()
    private var fontAdapter: FontAdapter? = null
    // Position of the font last applied with a local file, set in applySelectedFont. The apply
    // button sends the item at this index, and resetFontLoading reselects it when a new pick
    // fails.
    private var mCurrentIndex = 0
    // Position last tapped in the font list. Download completion and retry failure act on this
    // position, which differs from mCurrentIndex while a download is pending.
    private var mClickIndex = 0
    // Font object last tapped. onTaskCompleted and onRetryLimitReached act on whatever this holds
    // when their callback arrives.
    private var mCurrentFont: FontData? = null

    // Text-panel toggles. onSeekProgress checks isClickSize, then isShadow, then isClickSizeLogo,
    // then showMusic, so the first true flag receives the seek-bar value; the click handlers
    // switch off the other text toggles when one turns on.
    private var isClickSize: Boolean = false
    private var isShadow: Boolean = false
    private var isClickSizeLogo: Boolean = false
    var showMusic: Boolean = false
    // True while a seek-bar area is open. Opening and closing are paired with performClick on the
    // matching seek_bar_show view, and resetStates does nothing unless this is true.
    var showSeekBar: Boolean = false
    private val arrayGird = 3
    // Set by showMenu. media_menu sends every click straight to mListener; slideOut sets it to an
    // empty string, which is not media_menu, so later clicks go through the id-based dispatch in
    // onClick.
    var menuType: String = "media_menu" // text_menu ,media_menu ,logo_menu,music_menu
        private set

    private var gestureDetector: androidx.core.view.GestureDetectorCompat? = null  //复杂手势识别
    // Resting top recorded at each layout pass. The setTop and setBottom calls in the gesture code
    // move the view without a layout pass, so drag and fling distances are measured from this
    // value.
    private var mOriginTop: Int = 0

    // Set when a fling starts the close animation so the ACTION_UP handling in onTouchEvent does
    // not also snap back or animate; cleared by each vertical scroll step and by slideOut.
    private var flinging: Boolean = false  //是否是flinging

    private var isFont: Boolean = false  //字体开关

    // Whether the apply button has already faded in for the current font session; tapping more
    // fonts does not replay the fade until this is reset when the list closes.
    private var applyVisible = false

    companion object
    {
        private const val ACTION_EDIT_TEXT_CONTENT = 201
        private const val ACTION_EDIT_SIZE = 203
        private const val ACTION_REPLACE_LOGO = 300
        private const val ACTION_DELETE_LOGO = 302
        private const val ACTION_EDIT_SHADOW_CHANGE = 205
        private const val ACTION_EDIT_ALIGN = 204
        private const val ACTION_EDIT_TEXT_DELETE = 206

        // Used both as the animation length and as the postDelayed delay, so animateIn and
        // slideOut start their animation 300 ms after being called.
        private const val VIEW_ANIMATE_DURATION = 300L
    }

    // Inflates only the shell layout; the sub-panels stay as ViewStubs in it until showMenu asks
    // for one.
    init
    {
        inflateLayout()
    }

    private fun inflateLayout()
    {
        LayoutInflater.from(context).inflate(R.layout.bottom_menu_layout, this)

    }

    fun setFling(fling: Boolean)
    {
        flinging = fling
    }

    fun setOnItemClickListener(listener: MenuListener)
    {
        mListener = listener
    }

    // 媒体编辑
    @SuppressLint("ResourceAsColor")
    private fun inflateMediaEdit()
    {
        // A ViewStub inflates only once and is removed from the hierarchy afterwards, so the null
        // check keeps a second showMenu from looking up a stub that no longer exists.
        if (null == mediaEditView)
        {
            mediaEditView = findViewById<ViewStub>(ViewIds.meida_edit_view).inflate() as LinearLayout

            tvVideo = mediaEditView?.findViewById(R.id.tv_video)
            tvLayout = mediaEditView?.findViewById(R.id.tv_layout)
            tvCut = mediaEditView?.findViewById(R.id.tv_cut)
            tvFitler = mediaEditView?.findViewById(R.id.tv_filter)

            tvLayout?.isEnabled = Constant.vdTemplate.clipAttrs.size > 1

        }
        // The layout button is enabled only when the template has more than one clip; it is
        // rechecked on every show, not just on first inflation, so it follows the current clip
        // count.
        tvLayout?.isEnabled = Constant.vdTemplate.clipAttrs.size > 1

        // Each inflate function shows its own panel and hides the others; panels never inflated
        // are still null and the safe calls skip them.
        mediaEditView?.show()
        textEditView?.hide()
        logoEditView?.hide()
        colorPaletteView?.hide()
        musicEditView?.hide()

        rationView?.hide()

    }

    //文字调节
    private fun inflateTextEdit()
    {
        if (null == textEditView)
        {
            textEditView = findViewById<ViewStub>(ViewIds.text_edit_view).inflate() as RelativeLayout

            tvEdit = textEditView?.findViewById(R.id.tv_edit)
            tvSizeNum = textEditView?.findViewById(R.id.tv_size_num)
            tvSizeNumItem = textEditView?.findViewById(R.id.tv_size_num_item)
            tvSize = textEditView?.findViewById(R.id.tv_size)
            tvAlign = textEditView?.findViewById(R.id.tv_align)
            tvShadow = textEditView?.findViewById(R.id.tv_shadow)
            tvDelete = textEditView?.findViewById(R.id.tv_delete)
            textSeekBarLayout = textEditView?.findViewById(R.id.layout_seek)
            tvFontType = textEditView?.findViewById(R.id.tv_font_type)
            tvFontTypeItem = textEditView?.findViewById(R.id.tv_font_type_item)
            tvFont = textEditView?.findViewById(R.id.tv_font)
            fontRecyclerView = textEditView?.findViewById(R.id.recycle_font)
            textSeekBarShow = textEditView?.findViewById(R.id.seek_bar_show)

            // The size number is drawn in a font loaded from app assets; Typeface.createFromAsset
            // throws if the asset cannot be found.
            val tf = Typeface.createFromAsset(context.assets, "font/TypoPRO-Rubik-Regular.ttf")
            tvSizeNum?.typeface = tf

            // These listeners and the font list setup run only inside the first-inflation branch,
            // unlike the logo and media listeners, which are rebound on each showMenu.
            findViewById<TextView>(ViewIds.tv_apply)?.setOnClickListener(this)
            tvEdit?.setOnClickListener(this)
            tvFontTypeItem?.setOnClickListener(this)
            tvSizeNumItem?.setOnClickListener(this)
            tvAlign?.setOnClickListener(this)
            tvShadow?.setOnClickListener(this)
            tvDelete?.setOnClickListener(this)
            textSeekBarLayout?.setSeekBarListener(this)

            //设置字体
            setupFontList()

        }
        textEditView?.show()
        mediaEditView?.hide()
        logoEditView?.hide()
        colorPaletteView?.hide()
        musicEditView?.hide()
        rationView?.hide()

    }

    // Collapses the text seek-bar area and turns off the font, size and shadow toggles, recoloring
    // their labels to t1. When showSeekBar is already false this is a no-op, and the toggle flags
    // are left as they are.
    fun dismissEditText()
    {
        if (showSeekBar)
        {
            showSeekBar = false
            // One programmatic click collapses the seek-bar area that an earlier matching click
            // opened.
            textSeekBarShow?.performClick()
            isFont = false
            tvFontType?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            tvFont?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            isClickSize = false
            tvSizeNum?.setTextColor(if (isClickSize) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            tvSize?.setTextColor(if (isClickSize) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            isShadow = false
            tvShadow?.setTextColor(if (isShadow) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            tvShadow?.isSelected = isShadow
        }
    }

    //Logo调整
    @SuppressLint("ResourceAsColor")
    private fun inflateLogoEdit()
    {
        if (null == logoEditView)
        {
            logoEditView = findViewById<ViewStub>(ViewIds.logo_edit_view)?.inflate() as LinearLayout

            tvReplaceLogo = logoEditView?.findViewById(R.id.tv_replace)
            llLogoSize = logoEditView?.findViewById(R.id.ll_logo_size)
            tvLogoSizeNum = logoEditView?.findViewById(R.id.tv_logo_size_num)
            tvLogoSize = logoEditView?.findViewById(R.id.tv_logo_size)
            tvDelLogo = logoEditView?.findViewById(R.id.tv_logo_delete)

            logoSizeSeekBar = logoEditView?.findViewById(R.id.layout_seek)
            logoSeekBarShow = logoEditView?.findViewById(R.id.seek_bar_show)
        }
        // Unlike the text panel, the asset font is loaded again on every logo show, outside the
        // first-inflation branch.
        val tf = Typeface.createFromAsset(context.assets, "font/TypoPRO-Rubik-Regular.ttf")
        tvLogoSizeNum?.typeface = tf

        logoEditView?.show()
        textEditView?.hide()
        mediaEditView?.hide()
        colorPaletteView?.hide()
        musicEditView?.hide()
        rationView?.hide()

    }

    // Any alignment other than right or center, including left, uses the left icon.
    private fun setAlignStatus(alignment: Align)
    {
        when (alignment)
        {
            Align.ALIGN_RIGHT -> setAlignDrawable(R.drawable.align_right_selector)
            Align.ALIGN_CENTER -> setAlignDrawable(R.drawable.align_center_selector)
            else -> setAlignDrawable(R.drawable.align_left_selector)
        }
    }

    // Turns off the font toggle and the highlight of its two labels without touching the font list
    // or the seek bar.
    private fun resetColorClick()
    {
        isFont = false
        tvFontType?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
        tvFont?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
    }

    private fun resetShadowColor()
    {
        isShadow = false
        tvShadow?.setTextColor(if (isShadow) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
        tvShadow?.isSelected = isShadow
    }

    // setCompoundDrawablesRelative draws with the drawable's existing bounds, unlike the
    // WithIntrinsicBounds variant, so the drawable must already have bounds for the icon to
    // appear.
    private fun setAlignDrawable(res: Int)
    {
        val typec: Drawable? = DrawableUtils.getDrawable(context, res)
        tvAlign?.setCompoundDrawablesRelative(null, typec, null, null)
    }

    private fun resetSize()
    {
        isClickSize = false
        tvSizeNum?.setTextColor(if (isClickSize) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
        tvSize?.setTextColor(if (isClickSize) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
    }

    // ClickUtils.isFastClick filters rapid repeated taps before anything else. In media_menu every
    // click, whatever its id, goes to mListener; in every other menu type, including the empty one
    // set by slideOut, clicks are dispatched by view id.
    override fun onClick(view: View?)
    {
        if (ClickUtils.isFastClick())
        {
            return
        }

        if (menuType == "media_menu")
        {
            mListener?.onMenuItemClick(view)
        } else
        {
            when (view?.id)
            {
                R.id.tv_edit ->
                {
                    // Closes any open slider first so the dialog opens over a collapsed panel.
                    dismissEditText()
                    //编辑文字
                    Analytics.onEvent("VidEdit_Text_Edit_Click") //编辑文字事件

                    val dialogEdit = EditTextDialog()
                    // The dialog starts with the element's current text; onEditAction fires only
                    // when the confirmed text differs, so confirming unchanged text changes
                    // nothing. element must already be bound, or the !! throws.
                    dialogEdit.setTextAndCallback(element!!.text, object : EditTextDialog.TextInputListener
                    {
                        override fun onTextConfirmed(input: String)
                        {
                            if (element!!.text != input)
                            {
                                element!!.text = input
                                mListener?.onEditAction(ACTION_EDIT_TEXT_CONTENT)
                            }
                        }
                    }).show((context as FragmentActivity).supportFragmentManager, "")
                }

                R.id.tv_apply ->
                {  //apply 修改字体
                    // Sends the font at mCurrentIndex, the last one applied with a local file,
                    // which is not the last tapped one while a download is still pending; nothing
                    // is sent if the adapter has no item there.
                    val font = fontAdapter?.getItem(mCurrentIndex)

                    font?.let {
                        callback?.onFontSelected(it)
                    }

                }
                R.id.tv_font_type_item ->
                {  //字体
                    Analytics.onEvent("VidEdit_Text_Font_Click") //字体修改事件
                    isFont = !isFont
                    if (isFont)
                    {
                        textSeekBarLayout?.invisible()

                        // If a slider area is already open for size or shadow, it is reused and
                        // only those toggles are turned off; otherwise one click opens it.
                        if (showSeekBar)
                        {
                            //关闭其它开关按钮
                            resetSize()
                            resetShadowColor()
                        } else
                        {
                            showSeekBar = true
                            textSeekBarShow?.performClick()
                        }

                        // The list is shown and initFontData runs 500 ms later. initFontData runs
                        // only from here, so fonts are reloaded from the database every time the
                        // font toggle turns on.
                        fontRecyclerView?.postDelayed({
                            fontRecyclerView?.show()
                            initFontData()
                        }, 500L)

                    } else
                    {
                        //关闭seekbar
                        if (showSeekBar)
                        {
                            showSeekBar = false
                            textSeekBarShow?.performClick()
                        }
                        // Closing the font list also hides apply and resets applyVisible, so the
                        // next pick fades the button in again.
                        findViewById<TextView>(ViewIds.tv_apply)?.hide()
                        applyVisible = false
                    }
                    tvFontType?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                    tvFont?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                }
                R.id.tv_size_num_item ->
                {  //大小
                    Analytics.onEvent("VidEdit_Text_Size_Click")

                    isClickSize = !isClickSize
                    if (isClickSize)
                    {
                        if (!showSeekBar)
                        {
                            textSeekBarShow?.performClick()
                        }
                        showSeekBar = true

                        //关闭字体列表
                        fontRecyclerView?.invisible()
                        findViewById<TextView>(ViewIds.tv_apply)?.hide()
                        applyVisible = false

                        //显示进度条
                        textSeekBarLayout?.show()

                        // The slider starts from the number in the size label, which
                        // bindTextElement and onSeekProgress keep equal to element.scale; toInt
                        // throws if the label is not a plain integer.
                        textSeekBarLayout?.showProgressDelayed(tvSizeNum?.text.toString().toInt())
                        //关闭阴影
                        resetShadowColor()
                        isFont = false
                        tvFontType?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                        tvFont?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                    } else
                    {
                        // Turning size off always clicks the toggle once, since size was holding
                        // the slider area open.
                        showSeekBar = false
                        textSeekBarShow?.performClick()
                        textSeekBarLayout?.hide()
                    }
                    tvSizeNum?.setTextColor(if (isClickSize) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                    tvSize?.setTextColor(if (isClickSize) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                }
                R.id.tv_align ->
                {  //对齐
                    Analytics.onEvent("VidEdit_Text_Align_Click") //对齐点击事件

                    dismissEditText()
                    // Advances the alignment with Align.next(), updates the icon from the new
                    // value, then tells the host to redraw with ACTION_EDIT_ALIGN.
                    element!!.alignment = element!!.alignment.next()
                    setAlignStatus(element!!.alignment)
                    mListener?.onEditAction(ACTION_EDIT_ALIGN)
                }
                R.id.tv_shadow ->
                {  //阴影
                    Analytics.onEvent("VidEdit_Text_Shadow_Click") //阴影调节点击事件

                    isShadow = !isShadow
                    if (isShadow)
                    {
                        if (!showSeekBar)
                        {
                            textSeekBarShow?.performClick()
                        }
                        showSeekBar = true
                        //关闭字体列表
                        fontRecyclerView?.invisible()
                        findViewById<TextView>(ViewIds.tv_apply)?.hide()
                        applyVisible = false
                        //显示进度条
                        textSeekBarLayout?.show()
                        //设置进度
                        textSeekBarLayout?.showProgressDelayed(element!!.opacity)
                        //关闭大小开关
                        resetSize()
                        //关闭字体
                        resetColorClick()
                    } else
                    {
                        showSeekBar = false
                        textSeekBarShow?.performClick()
                        textSeekBarLayout?.hide()
                    }
                    tvShadow?.setTextColor(if (isShadow) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                    tvShadow?.isSelected = isShadow
                }
                R.id.tv_delete ->
                {  //删除
                    Analytics.onEvent("VidEdit_Text_Delete_Click") //删除按钮点击事件

                    // The delete callback runs before the panel slide-out is requested and before
                    // ACTION_EDIT_TEXT_DELETE is sent.
                    callback?.onElementDeleted(element)

                    slideOut()
                    mListener?.onEditAction(ACTION_EDIT_TEXT_DELETE)
                }

                R.id.tv_logo_delete ->
                {  //删除logo
                    // Slide-out is requested first; the listener gets ACTION_DELETE_LOGO right
                    // away, before the delayed hide runs.
                    slideOut()
                    showSeekBar = false
                    logoSizeSeekBar?.hide()
                    mListener?.onSizeAction(ACTION_DELETE_LOGO)
                }
                R.id.tv_logo_size_num ->
                {  //大小
                    Analytics.onEvent("VidEdit_Logo_Size_Click") //大小开关点击事件

                    // Same toggle pattern as the text size button: turning on opens the slider
                    // area only if none is open, turning off always clicks it closed and hides the
                    // logo seek bar.
                    isClickSizeLogo = !isClickSizeLogo
                    if (isClickSizeLogo)
                    {
                        if (!showSeekBar)
                        {
                            logoSeekBarShow?.performClick()
                        }
                        showSeekBar = true
                        logoSizeSeekBar?.show()
                    } else
                    {
                        showSeekBar = false
                        logoSeekBarShow?.performClick()
                        logoSizeSeekBar?.hide()
                    }
                    tvLogoSizeNum?.setTextColor(if (isClickSizeLogo) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                    tvLogoSize?.setTextColor(if (isClickSizeLogo) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                }
                R.id.tv_replace ->
                {  //替换
                    // The seek bar is hidden and the slide-out requested before the host is asked
                    // to replace the logo.
                    slideOut()
                    showSeekBar = false
                    logoSizeSeekBar?.hide()
                    mListener?.onSizeAction(ACTION_REPLACE_LOGO)
                }
                R.id.tv_music_replace ->
                {  //替换音乐
                    slideOut()
                    showSeekBar = false
                    musicSeekBarLayout?.hide()
                    musicEditMenuListener?.onMusicReplaceClicked()
                }
                R.id.ll_volume ->
                {  //音量
                    Analytics.onEvent("VidEdit_Music_Volume_Click")//音乐音量开关点击事件

                    showMusic = !showMusic
                    if (showMusic)
                    {
                        if (!showSeekBar)
                        {
                            musicSeekBarShow?.performClick()
                        }
                        showSeekBar = true
                        musicSeekBarLayout?.show()
                        // The slider starts at the template's music volume; the !! throws if there
                        // is no template or it has no musicAttr.
                        musicSeekBarLayout?.showProgressDelayed(Constant.getTemplate()?.musicAttr?.volume!!)
                    } else
                    {
                        showSeekBar = false
                        musicSeekBarShow?.performClick()
                        musicSeekBarLayout?.hide()
                    }
                    tvVolume?.setTextColor(if (showMusic) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                    tvVolumeNum?.setTextColor(if (showMusic) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                }
                R.id.tv_tailor ->
                {  //裁剪
                    slideOut()
                    musicEditMenuListener?.onTailorClicked()
                }
                R.id.tv_square ->
                {  //正方形
                    // Selection is set on the three buttons before the listener runs, so the
                    // buttons show the choice before the host reacts.
                    Analytics.onEvent("VidEdit_Proportion_Select", "Square")
                    tvSquare?.isSelected = true
                    tvHorizontal?.isSelected = false
                    tvVertical?.isSelected = false
                    ratioListener?.onRatioSelected(1)

                }
                R.id.tv_horizontal ->
                {  //水平
                    Analytics.onEvent("VidEdit_Proportion_Select", "Horizontal")
                    tvHorizontal?.isSelected = true
                    tvSquare?.isSelected = false
                    tvVertical?.isSelected = false
                    ratioListener?.onRatioSelected(2)
                }
                R.id.tv_vertical ->
                {  //垂直
                    Analytics.onEvent("VidEdit_Proportion_Select", "Vertical")
                    tvVertical?.isSelected = true
                    tvSquare?.isSelected = false
                    tvHorizontal?.isSelected = false
                    ratioListener?.onRatioSelected(3)
                }
            }
        }
    }

    // Records the resting top after each layout so the gesture code can compare the dragged top
    // against it.
    override protected fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)
    {
        super.onLayout(changed, l, t, r, b)
        mOriginTop = t
    }

    // Every event is fed to the gesture detector, which moves the view during scrolls. On finger
    // lift, unless a fling already started the close animation, the menu snaps back or slides down
    // and hides. Example: height 600, so height/3 is 200; a 150 px drag jumps back to the resting
    // top, a 250 px drag animates a further 350 px. Always returns true so the menu keeps
    // receiving the rest of the gesture.
    override fun onTouchEvent(event: MotionEvent?): Boolean
    {
        gestureDetector?.onTouchEvent(event)

        if (event?.actionMasked == MotionEvent.ACTION_UP)
        {  //触屏结束
            if (!flinging)
            {
                val top = this.top
                val bottom = this.bottom
                // Positive when the menu has been dragged down from its resting top.
                val distanceY = top - mOriginTop
                if (distanceY < this.height / 3)
                {  // < 1/3
                    // Subtracting distanceY puts both edges back at the resting position in one
                    // jump, with no animation.
                    val newTop = this.top - distanceY
                    val newBottom = this.bottom - distanceY

                    setTop(newTop)
                    setBottom(newBottom)
                } else
                {    // >= 1/3
                    // Animates the remaining height minus distanceY, so the top ends at the
                    // original bottom edge; from there animateMenu hides the view.
                    animateMenu(0, this.height - distanceY, top, bottom)
                }

                LogUtils.logDebug(
                    "GestureDetectorCompat onTouchEvent " +
                            " distanceY=$distanceY" +
                            "  height/3=${this.height / 3}" +
                            "  height-distanceY=${this.height - distanceY}"
                )
            }
        }

        return true
    }

    private fun inflateColorPalette()
    {
        if (null == colorPaletteView)
        {
            colorPaletteView = findViewById<ViewStub>(ViewIds.color_palette_view)?.inflate() as LinearLayout

            colorRecycle = colorPaletteView?.findViewById(R.id.recycle_color)

        }
        colorPaletteView?.show()
        logoEditView?.hide()
        textEditView?.hide()
        mediaEditView?.hide()
        musicEditView?.hide()
        rationView?.hide()
    }

    // Can be called before the palette panel exists; colorAdapter is then still null and
    // setupColorPalette picks the colors up later. Returns this so it can be chained with
    // showMenu.
    fun setColorPalette(
        palette: ColorPalette,
        selection: List<String>?,
        colorPaletteListener: ColorPaletteListener
    ): BottomMenu
    {
        mSelection = selection
        colorPalette = palette
        this.colorPaletteListener = colorPaletteListener
        colorAdapter?.setNewInstance(palette.colors as MutableList<List<String>>?)
        return this
    }

    // Runs on every color menu show and creates a new adapter and click listener each time.
    private fun setupColorPalette()
    {
        //设置列表数据
        colorRecycle?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        colorAdapter = ColorAdapter()
        colorRecycle?.adapter = colorAdapter
        colorAdapter?.setNewInstance(colorPalette?.colors as MutableList<List<String>>?)
        colorAdapter?.setOnItemClickListener(object : OnItemClickListener
        {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, colorIndex: Int)
            {
                // A tap before any palette has been set is ignored.
                if (colorPalette == null)
                {
                    return
                }
                //处理调色板选中状态
                if (colorIndex == colorPalette!!.colors.indexOf(mSelection))
                {
                    colorPalette!!.resort(colorIndex, Constant.vdTemplate.colorFirstIndexList)
                }
                // mSelection is set to the tapped row's list, and then a full refresh redraws
                // every row's mask from it.
                mSelection = colorPalette!!.colors[colorIndex]
                colorAdapter?.notifyDataSetChanged()
                // The tapped index is stored in the shared template before the listener is told
                // about the new colors.
                Constant.vdTemplate.colorPaletteItem = colorIndex
                colorPaletteListener?.onColorsChanged(colorPalette!!.colors[colorIndex])
            }
        })

        // Scrolls the list to the row matching the current selection when the panel opens.
        val colorPosition: Int? = colorPalette?.colors?.indexOf(mSelection)
        if (colorPosition != null)
        {
            colorRecycle?.scrollToPosition(colorPosition)

        }
    }

    // Horizontal list with 20 dp spacing; the decoration and the adapter are added once, because
    // this runs only on the first text-panel inflation.
    private fun setupFontList()
    {
        //设置列表数据
        fontRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        fontAdapter = FontAdapter(mFontList)
        fontRecyclerView?.addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(20f), DensityUtils.dp2px(20f)))
        fontRecyclerView?.adapter = fontAdapter
        fontAdapter?.setOnItemClickListener(object : OnItemClickListener
        {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
            {
                //处理字体选中状态
                mClickIndex = position
                // The tapped font is marked selected at once, before its file exists; a failed
                // download later clears this again.
                mCurrentFont = adapter.getItem(position) as FontData
                mCurrentFont!!.select = true
                LogUtils.logDebug("initFontData click ${mCurrentFont!!.id}")

                //第一次显示apply动画
                if (!applyVisible)
                {
                    findViewById<TextView>(ViewIds.tv_apply).run {
                        alpha = 0f
                        show()
                        animate().alpha(1f).setDuration(500)
                        applyVisible = true
                    }

                }

                //旧项取消选择
                val itemFo = adapter.getItem(mCurrentIndex) as FontData
                if (mCurrentIndex != position)
                {
                    itemFo.select = false
                    adapter.notifyItemChanged(mCurrentIndex, 0)
                }

                //判断是否需要下载
                val local = mCurrentFont!!.localPath
                // Fonts without a local path are downloaded, and onTaskCompleted applies them when
                // the file arrives; fonts already on disk are applied at once.
                if (local == null || local.isEmpty())
                {
                    mCurrentFont!!.loading = true
                    downloadFont(position)
                } else
                {
                    applySelectedFont(position)
                }
                // The tapped row is redrawn last so its new selection and spinner state both show.
                adapter.notifyItemChanged(position, 0)
            }
        })
    }

    // Called on every showMenu, so the fold-button listener and the gesture detector are replaced
    // each time.
    @SuppressLint("ResourceAsColor")
    private fun setupGestures()
    {
        findViewById<ImageView>(ViewIds.iv_fold).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {
                slideOut()
            }
        })

        gestureDetector = androidx.core.view.GestureDetectorCompat(
            context,
            object :
                GestureDetector.SimpleOnGestureListener()
            {

                // A downward fling faster than 300 px/s animates the menu down by height minus the
                // distance already dragged, then hides it; setFling(true) stops the following
                // ACTION_UP from snapping or animating again. Example: height 600 with 100 px
                // already dragged moves 500 px. Slower or upward flings change nothing here.
                override fun onFling(
                    e1: MotionEvent?, e2: MotionEvent?,
                    velocityX: Float, velocityY: Float
                ): Boolean
                {
                    val top = this@BottomMenu.top
                    val originTop = mOriginTop
                    val height = this@BottomMenu.height

                    val left = this@BottomMenu.top
                    val right = this@BottomMenu.bottom
                    val distanceY = left - mOriginTop
                    val newHeight = this@BottomMenu.height - distanceY


                    if (velocityY > 300)
                    {
                        setFling(true)
                        animateMenu(0, newHeight, left, right)
                    }

                    return super.onFling(e1, e2, velocityX, velocityY)
                }

                override fun onScroll(
                    e1: MotionEvent?, e2: MotionEvent?,
                    distanceX: Float, distanceY: Float
                ): Boolean
                {
                    /**
                     * e1 down or move
                     * e2 move or up
                     */

                    LogUtils.logDebug(
                        "GestureDetectorCompat onScroll " +
                                " <<<< distanceY = $distanceY" +
                                "  e1?.actionMasked = ${e1?.action}" +
                                "  mOriginTop = $mOriginTop" + " " +
                                " e2?.actionMasked = ${e2?.action}" +
                                " >>>> "
                    )
                    // Only moves that are more vertical than horizontal move the menu; mostly
                    // sideways moves are ignored.
                    if (abs(distanceY) > abs(distanceX))    //上下滑动
                    {

                        setFling(false)

                        // Direction comes from the raw Y of the first event against the current
                        // one rather than from the sign of distanceY; raw coordinates are screen
                        // based, so the view moving under the finger does not change them.
                        val isDraggingDown = (e1?.rawY ?: 0f) < (e2?.rawY ?: 0f)  //down=>move竖直方向 是否向下
                        if (!canDrag(isDraggingDown)) return false

                        // Top and bottom move by the same amount, keeping the height constant
                        // while dragging.
                        if (isDraggingDown)
                        {
                            setTop(this@BottomMenu.top + abs(distanceY).toInt())
                            setBottom(this@BottomMenu.bottom + abs(distanceY).toInt())
                        } else
                        {
                            setTop(this@BottomMenu.top - abs(distanceY).toInt())
                            setBottom(this@BottomMenu.bottom - abs(distanceY).toInt())
                        }

                        LogUtils.logDebug("GestureDetectorCompat onScroll   top = ${this@BottomMenu.top}   bottom = ${this@BottomMenu.bottom}  ")
                    }

                    return super.onScroll(e1, e2, distanceX, distanceY)
                }
            })
    }

    // Receives progress from whichever seek bar is moving, and the first true toggle picks the
    // target. Size and shadow update the element and notify with ACTION_EDIT_SIZE or
    // ACTION_EDIT_SHADOW_CHANGE on every step; logo size writes the logo scale and calls
    // onSizeAction with 301; volume writes the template and calls onVolumeSet.
    override fun onSeekProgress(value: Int)
    {
        if (isClickSize)  //字体尺寸
        {
            tvSizeNum?.text = value.toString()
            //更新字体尺寸
            element?.scale = value
            mListener?.onEditAction(ACTION_EDIT_SIZE)
        } else if (isShadow)  //阴影开关
        {

            // A value of 0 shows the no-shadow icon; any other value shows the shadow icon.
            if (value == 0)
            {
                tvShadow?.setCompoundDrawablesRelative(null, DrawableUtils.getDrawable(context, R.drawable.shadow_none_selector), null, null)
            } else
            {
                tvShadow?.setCompoundDrawablesRelative(null, DrawableUtils.getDrawable(context, R.drawable.shadow_use_selector), null, null)
            }

            tvShadow?.isSelected = isShadow
            //更新阴影
            element?.opacity = value
            mListener?.onEditAction(ACTION_EDIT_SHADOW_CHANGE)
        } else if (isClickSizeLogo)  //Logo尺寸
        {
            tvLogoSizeNum?.text = value.toString()
            logoElement?.scale = value
            mListener?.onSizeAction(301)
        } else if (showMusic)  //音量
        {
            Constant.getTemplate()?.musicAttr?.volume = value
            musicEditMenuListener?.onVolumeSet()
        }

    }

    // On release the final value is written only if it differs, and size and logo size notify no
    // listener here. Shadow has no branch, so its value stays as onSeekProgress left it.
    // tvVolumeNum is updated only here, and onVolumeChanged fires only when the stored volume is
    // missing or differs from the final value.
    override fun onSeekStop(value: Int)
    {
        if (isClickSize)
        {
            tvSizeNum?.text = value.toString()
            if (element?.scale != value)
            {
                element?.scale = value
            }
        } else if (isClickSizeLogo)
        {
            tvLogoSizeNum?.text = value.toString()
            if (logoElement?.scale != value)
            {
                logoElement?.scale = value
            }
        } else if (showMusic)   //音量
        {
            tvVolumeNum?.text = value.toString()
            val volume = Constant.getTemplate()?.musicAttr?.volume
            if (null != volume) if (volume == value)
            {
                return
            }
            Constant.getTemplate()?.musicAttr?.volume = value
            musicEditMenuListener?.onVolumeChanged()
        }

    }

    private fun inflateMusicEdit()
    {
        if (null == musicEditView)
        {
            musicEditView = findViewById<ViewStub>(ViewIds.music_edit_view).inflate() as RelativeLayout

            tvReplaceMusic = musicEditView?.findViewById(R.id.tv_music_replace)
            llVolume = musicEditView?.findViewById(R.id.ll_volume)
            tvVolume = musicEditView?.findViewById(R.id.tv_volume)
            tvVolumeNum = musicEditView?.findViewById(R.id.tv_volume_num)
            tvTailor = musicEditView?.findViewById(R.id.tv_tailor)
            musicSeekBarShow = musicEditView?.findViewById(R.id.seek_bar_show)
            musicSeekBarLayout = musicEditView?.findViewById(R.id.music_seek_bar)
        }

        musicEditView?.show()
        colorPaletteView?.hide()
        logoEditView?.hide()
        textEditView?.hide()
        mediaEditView?.hide()
        rationView?.hide()

    }

    // Volume range is 0 to 200, starting at the template volume; it runs on every music show, so
    // the range and label follow the current template, and the !! throws without a template or
    // musicAttr.
    private fun setupMusicEdit()
    {
        musicSeekBarLayout?.setRange(0, 200, Constant.getTemplate()?.musicAttr?.volume!!)
        tvVolumeNum?.text = Constant.getTemplate()?.musicAttr?.volume!!.toString()

        tvReplaceMusic?.setOnClickListener(this)
        llVolume?.setOnClickListener(this)
        tvTailor?.setOnClickListener(this)

        musicSeekBarLayout?.setSeekBarListener(this)
        musicSeekBarLayout?.setSeekBarListener(this)
    }

    private fun inflateRatioView()
    {
        if (null == rationView)
        {
            rationView = findViewById<ViewStub>(ViewIds.ration_view).inflate() as LinearLayout

            tvHorizontal = rationView?.findViewById(R.id.tv_horizontal)
            tvSquare = rationView?.findViewById(R.id.tv_square)
            tvVertical = rationView?.findViewById(R.id.tv_vertical)

            tvHorizontal?.setOnClickListener(this)
            tvSquare?.setOnClickListener(this)
            tvVertical?.setOnClickListener(this)

        }
        rationView?.show()
        musicEditView?.hide()
        colorPaletteView?.hide()
        logoEditView?.hide()
        textEditView?.hide()
        mediaEditView?.hide()

    }

    // Exactly one button is selected when ratioType is 1, 2 or 3; any other value leaves all three
    // unselected.
    private fun updateRatioSelection()
    {
        tvHorizontal?.isSelected = Constant.vdTemplate.ratioType == 2
        tvSquare?.isSelected = Constant.vdTemplate.ratioType == 1
        tvVertical?.isSelected = Constant.vdTemplate.ratioType == 3

    }

    fun setRatioListener(ratioListener: RatioListener): BottomMenu
    {
        this.ratioListener = ratioListener
        return this
    }

    fun setMusicEditListener(musicEditListener: MusicEditListener): BottomMenu
    {
        this.musicEditMenuListener = musicEditListener
        return this
    }

    // Runs on every media show; setting the same listener again just replaces it.
    private fun bindMediaClicks()
    {
        tvVideo?.setOnClickListener(this)
        tvLayout?.setOnClickListener(this)
        tvCut?.setOnClickListener(this)
        tvFitler?.setOnClickListener(this)
    }

    private fun bindLogoListeners()
    {
        tvReplaceLogo?.setOnClickListener(this)
        llLogoSize?.setOnClickListener(this)
        tvDelLogo?.setOnClickListener(this)

        tvLogoSizeNum?.setOnClickListener(this)
        logoSizeSeekBar?.setSeekBarListener(this)
    }

    // Runs in a new MainScope, which nothing in this class cancels. The list is built as the
    // element's current font first, marked selected, then every font from the database; the
    // adapter is refreshed only once at the end.
    private fun initFontData()
    {
        MainScope().launch {
            mFontList.clear()

            val localList = withContext(Dispatchers.IO) { BoomingDB.getInstance().fontDao().getAllFont() }
            val fontUrl = element?.attr?.fontUrl
            AppLogger.log("Font Url = ${fontUrl} text=${element?.attr?.text} isCustom=${element?.attr?.isCustom} templateId:${Constant.vdTemplate.templateId} styleId:${Constant.vdTemplate.styleId}")
            // The current font is matched by file name, then by its full URL; with no font URL the
            // list holds only the database fonts.
            if (!fontUrl.isNullOrEmpty())
            {
                val fontName = FileUtils.getFileNameWithoutExtension(fontUrl)
                LogUtils.logDebug("initFontData fileName:${fontName}")
                var fontData: FontData? = null
                if (!fontName.isNullOrEmpty())
                {
                    fontData = withContext(Dispatchers.IO) { BoomingDB.getInstance().fontDao().getFontByFileName(fontName) }
                    if (fontData == null)
                    {
                        fontData = withContext(Dispatchers.IO) { BoomingDB.getInstance().fontDao().getFontData(fontUrl) }
                    }
                }
                if (fontData != null)
                {
                    LogUtils.logDebug("initFontData font id:${fontData.id}")

                    fontData.select = true
                    mFontList.add(fontData)
                } else
                {
                    // With no database match, a placeholder entry with id -1 is made from the URL
                    // and its file name, so the current font still appears first in the list.
                    fontData = FontData(-1, "font", -1, "", "", 1, 0, 0, 0, FileUtils.getFileNameWithoutExtension(
                        element?.attr?.fontUrl!!
                    ), element?.attr?.fontUrl!!)
                    fontData.select = true
                    mFontList.add(fontData)
                }
            }
            mFontList.addAll(localList)
            //刷新适配器
            fontAdapter?.notifyDataSetChanged()
        }
    }

    // Undoes a failed pick: the tapped row loses its spinner and selection, and the previously
    // applied row at mCurrentIndex is selected again, matching the unselect done when the new font
    // was tapped.
    private fun resetFontLoading(fontData: FontData, position: Int)
    {
        fontData.loading = false
        fontData.select = false
        fontAdapter?.notifyItemChanged(position, 0)
        //恢复字体选中状态
        if (mCurrentIndex != position)
        {
            val old = fontAdapter?.getItem(mCurrentIndex) as FontData
            old.select = true
            fontAdapter?.notifyItemChanged(mCurrentIndex, 0)
        }
    }

    // Switches to the named panel; an unknown type only resets states and reinstalls gestures.
    // element must be an EditTextElement for text_menu and a LogoElement for logo_menu, and other
    // menus ignore it. Each panel is inflated before binding so its views exist, and states are
    // reset after binding. Returns this for chaining.
    fun showMenu(
        type: String = "media_menu",
        element: Any? = null
    ): BottomMenu
    {

        menuType = type
        when (menuType)
        {
            "media_menu" ->
            {
                inflateMediaEdit()
                bindMediaClicks()
            }
            "text_menu" ->
            {
                inflateTextEdit()
                bindTextElement(element)
            }
            "logo_menu" ->
            {
                inflateLogoEdit()
                bindLogoElement(element)
            }
            "music_menu" ->
            {
                inflateMusicEdit()
                setupMusicEdit()
            }
            "color_palatter_menu" ->
            {
                inflateColorPalette()
                setupColorPalette()
            }
            "ration_menu" ->
            {
                inflateRatioView()
                updateRatioSelection()
            }
        }

        // Closes any toggle left open from an earlier panel so later seek-bar values cannot reach
        // the old target.
        resetStates()
        setupGestures()

        return this
    }

    private fun bindTextElement(el: Any?)
    {
        // Registers for download callbacks before the cast; a wrong type is caught and printed,
        // leaving the listener registered and the previous element unchanged.
        try
        {
            addDownloadListener(this)

            val textElement = el as EditTextElement
            element = textElement
            tvSizeNum?.text = textElement.scale.toString()

            //设置alignment样式
            setAlignStatus(textElement.alignment)

            //设置进度
            textSeekBarLayout?.setRange(1, 100, textElement.scale)


            //设置字体样式
            val typefaceData = textElement.typefaceData
            // The font button label is drawn in the element's current typeface; a null
            // typefaceData sets a null typeface, which falls back to the default.
            tvFontType?.typeface = typefaceData?.typeface

            LogUtils.logDebug(
                "TEXT_MENU " +
                        " text=${textElement.text}" +
                        "    align=${textElement.alignment}" +
                        "   shadow=${textElement.opacity}" +
                        "   size=${textElement.scale}"
            )

        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    private fun bindLogoElement(el: Any?)
    {
        // The cast is to a non-null type, so a null element or any other type throws here.
        logoElement = el as LogoElement
        logoElement?.let { logo ->
            logoSizeSeekBar?.setRange(1, 100, logo.scale)
            tvLogoSizeNum?.text = logo.scale.toString()
        }
        bindLogoListeners()
    }

    // Upward drags stop once top has reached the resting top, so the menu never rises above its
    // resting place. Downward drags are allowed only while some part of the view is still visible
    // on screen.
    private fun canDrag(isDraggingDown: Boolean): Boolean
    {
        var canDrag = true
        if (!isDraggingDown && top <= mOriginTop) //手指移动过程中底部菜单已到顶部
            return false
        if (isDraggingDown)    //向下滑动时按菜单是否可见判断
            canDrag = isLocalVisible(this)
        return canDrag
    }

    private fun isLocalVisible(iv: View): Boolean
    {
        // getLocalVisibleRect overwrites the rectangle passed in and returns false once no part of
        // the view is visible.
        return iv.getLocalVisibleRect(Rect(0, 0, width, height))
    }

    // Closes every open toggle and its slider with one performClick per closed toggle, and returns
    // to t1 the colors of the labels belonging to each one; it is skipped entirely unless
    // showSeekBar is true. Called from showMenu and from animateMenu before the close animation.
    private fun resetStates()
    {
        if (showSeekBar)
        {
            showSeekBar = false
            if (isFont)
            {
                //关闭字体
                isFont = false
                tvFontType?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                tvFont?.setTextColor(if (isFont) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
                textSeekBarShow?.performClick()
                findViewById<TextView>(ViewIds.tv_apply)?.hide()
                applyVisible = false
            }

            if (isClickSize)
            {
                //关闭文字大小
                isClickSize = false
                textSeekBarShow?.performClick()
                textSeekBarLayout?.hide()
                tvSizeNum?.setTextColor(resources.getColor(R.color.t1))
                tvSize?.setTextColor(resources.getColor(R.color.t1))
            }

            when
            {
                isShadow ->
                {
                    //关闭文字阴影
                    isShadow = false
                    textSeekBarShow?.performClick()
                    textSeekBarLayout?.hide()
                    tvShadow?.setTextColor(resources.getColor(R.color.t1))
                    tvShadow?.isSelected = isShadow
                }
            }

            //关闭logo大小
            if (isClickSizeLogo)
            {
                isClickSizeLogo = false
                logoSeekBarShow?.performClick()
                logoSizeSeekBar?.hide()
                tvLogoSizeNum?.setTextColor(resources.getColor(R.color.t1))
                tvLogoSize?.setTextColor(resources.getColor(R.color.t1))
            }
            //关闭音乐编辑
            if (showMusic)
            {
                showMusic = false
                musicSeekBarShow?.performClick()
                musicSeekBarLayout?.hide()
                tvVolumeNum?.setTextColor(resources.getColor(R.color.t1))
                tvVolume?.setTextColor(resources.getColor(R.color.t1))

            }
        }
    }

    // Marks position as the applied index and builds a Typeface from the local file three times:
    // for the font button, for onFontTypefaceChanged and for the element. localPath must be set
    // and element bound; Typeface.createFromFile throws if the file cannot be read as a font.
    private fun applySelectedFont(position: Int)
    {
        mCurrentIndex = position
        mCurrentFont?.let { font ->
            tvFontType?.typeface = Typeface.createFromFile(font.localPath)

            callback?.onFontTypefaceChanged(
                font, TypefaceData(
                    Typeface.createFromFile(font.localPath), ResItem(
                        font.localPath!!, FileUtils.getFileNameWithoutExtension(font.localPath!!)!!, null, null, null
                    )
                )
            )
            element!!.typefaceData =
                TypefaceData(
                    Typeface.createFromFile(font.localPath), ResItem(
                        font.localPath!!, FileUtils.getFileNameWithoutExtension(font.localPath!!)!!, null, null, null
                    )
                )

        }
    }

    // Offline, a toast is shown and the pick is reverted at once. Online, all queued downloads are
    // cancelled, any other font still marked loading loses its spinner and selection, and the
    // tapped font's file URL is queued with the tag download_font into the cache directory.
    private fun downloadFont(position: Int)
    {
        if (!NetworkUtils.isConnected(context))
        {
            ToastUtils.showShort(R.string.tip_network_abnormal)
            mCurrentFont?.let { resetFontLoading(it, position) }
        } else
        {
            mCurrentFont?.file?.let { url ->

                cancelAllTasks()
                mFontList.forEachIndexed { i, f ->
                    if (f.loading && f !== mCurrentFont)
                    {
                        f.loading = false
                        f.select = false
                        fontAdapter?.notifyItemChanged(i, 0)
                    }
                }
                addNewTask("download_font", url, FileUtils.getCacheDir())
            }
        }
    }

    // Acts only when the view is GONE: after a 300 ms delay show() is called and the view slides
    // up from one full height below into place.
    @SuppressLint("ResourceAsColor")
    fun animateIn()
    {
        if (this.visibility == android.view.View.GONE)
        {
            val animation = android.view.animation.TranslateAnimation(
                    android.view.animation.Animation.RELATIVE_TO_SELF,
                    0f,
                    android.view.animation.Animation.RELATIVE_TO_SELF,
                    0f,
                    android.view.animation.Animation.RELATIVE_TO_SELF,
                    1f,
                    android.view.animation.Animation.RELATIVE_TO_SELF,
                    0f
            )
            animation.duration = VIEW_ANIMATE_DURATION
            postDelayed({
                show()
                startAnimation(animation)
            }, VIEW_ANIMATE_DURATION)
        }
    }

    // Acts only when the view is VISIBLE: it unregisters the download listener and clears menuType
    // right away, then after 300 ms hides the view and plays a slide from from, a fraction of its
    // height, down to one full height. from defaults to 0, the current position.
    fun slideOut(from: Float = 0f)
    {
        LogUtils.logDebug("GestureDetectorCompat hide " + "  from = $from" + "  ")
        if (this.visibility == android.view.View.VISIBLE)
        {
            removeDownloadListener(this)

            menuType = ""
            val animation = android.view.animation.TranslateAnimation(
                    android.view.animation.Animation.RELATIVE_TO_SELF,
                    0f,
                    android.view.animation.Animation.RELATIVE_TO_SELF,
                    0f,
                    android.view.animation.Animation.RELATIVE_TO_SELF,
                    from,
                    android.view.animation.Animation.RELATIVE_TO_SELF,
                    1f
            )
            animation.duration = VIEW_ANIMATE_DURATION

            postDelayed({
                hide()
                setFling(false)
                startAnimation(animation)
            }, VIEW_ANIMATE_DURATION)
        }


    }

    // Moves top and bottom together by an integer animated from start to end over 300 ms, measured
    // from startTop and startBottom, then hides the view when the animation ends. Toggle states
    // are closed before the animation starts.
    private fun animateMenu(start: Int, end: Int, startTop: Int, startBottom: Int)
    {
        resetStates()

        val valueAnimator = ValueAnimator.ofInt(start, end)
        valueAnimator.duration = VIEW_ANIMATE_DURATION
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener
        {
            override fun onAnimationUpdate(animation: ValueAnimator)
            {
                val animatedValue = animation.animatedValue as Int
                setTop(startTop + animatedValue)
                setBottom(startBottom + animatedValue)
            }
        })
        valueAnimator.addListener(object : AnimatorListenerAdapter()
        {
            override fun onAnimationEnd(animation: Animator?)
            {
                this@BottomMenu.hide()
            }
        })
        valueAnimator.start()
    }

    override fun onTaskCompleted(task: DownloadTask, cause: EndCause)
    {
        // Acts only on tasks tagged download_font and only when isIdle() is true.
        if (task.getTag(TASK_KEY) == "download_font" && isIdle())
        {
            // The path is written to the database on a background scope, while the in-memory font
            // is updated and applied at mClickIndex right away without waiting for that write.
            mCurrentFont?.let { font ->
                CoroutineScopes.scope.launch {
                    withContext(Dispatchers.IO) { BoomingDB.getInstance().fontDao().updateFontPath(UpdateFontPath(font.id, task.file!!.absolutePath)) }
                }

                val file = task.file!!
                font.localPath = file.absolutePath
                font.loading = false
                applySelectedFont(mClickIndex)
                fontAdapter?.notifyItemChanged(mClickIndex, 0)
            }
        }
    }

    override fun onTaskCanceled(task: DownloadTask)
    {
    }

    override fun onTaskError(task: DownloadTask, cause: EndCause, e: Exception?, model: com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model)
    {
    }

    // Once the download's retries are used up, the tapped font is reverted at mClickIndex and a
    // failure toast is shown.
    override fun onRetryLimitReached(task: DownloadTask)
    {
        mCurrentFont?.let { resetFontLoading(it, mClickIndex) }
        ToastUtils.showShort(R.string.tip_failed_to_load_1)
    }

    // Both convert overloads bind the whole item, so the partial notifyItemChanged(position, 0)
    // calls used throughout redraw the full row.
    private inner class FontAdapter(dataList: MutableList<FontData>) : BaseQuickAdapter<FontData, BaseViewHolder>(R.layout.item_in_dialog_font, dataList)
    {
        private fun bindItem(helper: BaseViewHolder, item: FontData)
        {
            // Rows with a cover hide the text label and load the cover image; rows without one
            // show the word font, drawn in the downloaded typeface once a local file exists.
            helper.setGone(R.id.tv_font, item.cover.isNotEmpty())
            // The badge is hidden when free is nonzero and shown only when free is 0.
            helper.setGone(R.id.ic_vip, item.free != 0)
            helper.setVisible(R.id.loading_progress, item.loading)

            val ivWot = helper.getView<ImageView>(R.id.image)
            if (item.cover.isNotEmpty())
            {
                GlideImageUtils.loadImage(ivWot, item.cover)
            } else
            {
                helper.setText(R.id.tv_font, "font")

                val local = item.localPath
                if (null != local && local.isNotEmpty()) (helper.getView(R.id.tv_font) as TextView).typeface =
                    Typeface.createFromFile(item.localPath)
            }

            // A selected row gets the rounded c5 frame; any other row gets a transparent
            // background, which also clears the frame from a reused view.
            if (item.select)
            {
                helper.setBackgroundResource(R.id.ly_font, R.drawable.frame_c5_radius_16)
            } else
            {
                helper.setBackgroundResource(R.id.ly_font, R.color.transparent)
            }
        }

        override fun convert(helper: BaseViewHolder, item: FontData)
        {
            bindItem(helper, item)
        }

        override fun convert(helper: BaseViewHolder, item: FontData, payloads: List<Any>)
        {
            bindItem(helper, item)
        }
    }

    // Each row draws one color list; the mask and change icon show only on the row whose list
    // equals mSelection. colorPalette must be set before rows bind, or the !! throws.
    private inner class ColorAdapter :
        BaseQuickAdapter<List<String>, BaseViewHolder>(R.layout.item_color_palette, null)
    {
        override fun convert(helper: BaseViewHolder, item: List<String>)
        {
            val charmingColorView =
                helper.getView<ColorPaletteItem>(R.id.color_palette_item)

            charmingColorView.setColor(item)

            val colorCurrentItem =
                colorPalette!!.colors.indexOf(mSelection)

            helper.setVisible(R.id.v_mask, helper.adapterPosition == colorCurrentItem)
            helper.setVisible(R.id.iv_change, helper.adapterPosition == colorCurrentItem)
        }
    }

}
