/*
 * Shows one scene of a template as an editable preview: a GPUImageView renders the scene's clip (a
 * still image, or a frame grabbed from a video) through a lookup filter plus a transform, an
 * ElementEditView overlays draggable text and logo elements built from the scene's attributes, and
 * a LottiePreviewView draws the animated layer. State arrives through bindScene or
 * bindSceneWithoutListener (scene, position, clipAttr, listener), and onViewCreated then runs
 * setupViews, which sizes every preview from the template ratio before image loading and element
 * building are deferred to pre-draw. User gestures on elements are forwarded to listener or
 * initialListener. Only the fragment at position 0 captures its rendered frame and saves it as the
 * template's preview JPEG in the cache directory.
 */
package com.cylerix.android.booming.ui.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.doOnPreDraw

import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.base.utils.FilePickerLauncher
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.adapter.holder.FilterHolder
import com.cylerix.android.booming.dialog.FilterModel
import com.cylerix.android.booming.scene.SceneEditListener
import com.cylerix.android.booming.template.model.LayoutTemplateItem
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.cylerix.android.booming.template.model.scene.attr.LogoAttr
import com.cylerix.android.booming.template.model.scene.attr.TextAttr
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.AttrFactory
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.calculateStartTime
import com.cylerix.android.booming.utils.getClipAttrForScene
import com.cylerix.android.booming.utils.loadSnapShot
import com.cylerix.android.booming.widget.drawer.BaseLogoDrawer
import com.cylerix.android.booming.widget.drawer.ElementEditView
import com.cylerix.android.booming.widget.drawer.LottiePreviewView
import com.cylerix.android.booming.widget.drawer.TextElement
import com.cylerix.android.booming.widget.drawer.DrawCallback
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter
import android.opengl.Matrix

import analytics.sdk.event.core.AppLogger

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Two listeners are kept: initialListener comes from the constructor and receives the size, move,
 * scale and playback-pause calls, while listener starts as a copy of it in onViewCreated and can
 * be replaced by bindScene.
 */
class SceneFragment(initialListener: SceneEditListener? = null) : BaseFragment() {

    /**
     * Index of this scene in the template; it is written only by the bind methods and decides
     * which fragment saves the preview and shows the play button.
     */
    var position: Int = 0
        private set

    /**
     * Rebuilds the overlay from the scene model. It clears the old elements and drops the listener
     * first, so repeated calls don't stack duplicates. It attaches the new callback only after
     * every element is re-added and selection is cleared.
     */
    private fun refreshEditElements() {
        // Always remove old elements
        view?.findViewById<ElementEditView>(R.id.eev)?.editLayer?.clearElements()
        view?.findViewById<ElementEditView>(R.id.eev)?.editLayer?.listener = null

        // Add text elements
        scene?.textAttrs?.forEach { addAttrElement(it) }
        // Add logo elements
        scene?.logoAttrs?.forEach { addAttrElement(it) }
        view?.findViewById<ElementEditView>(R.id.eev)?.editLayer?.updateSelection(false)
        view?.findViewById<ElementEditView>(R.id.eev)?.editLayer?.listener = (object : DrawCallback {
            // scene!! throws if this callback fires before a scene was bound.
            override fun onStart(elem: Any?) {
                LogUtils.logDebug("文字被双击啦。。。"+"onDoubleClick")
                if (elem is TextElement) {
                    LogUtils.logDebug("文字被双击啦。。。")
                    listener?.onSceneUpdated(elem, scene!!)
                }
            }

            // Routes the gesture by element type: text goes to onElementEdited with the edit view,
            // logo drawers go to onSceneSelected, and anything else, null included, is treated as
            // the media clip and reported through onClipAttrChanged.
            override fun onEnd(elem: Any?) {
                if (elem is TextElement) {
                    LogUtils.logDebug("onSel element is EditTextElement ")
                    listener?.onElementEdited(elem, scene!!, view?.findViewById<ElementEditView>(R.id.eev))
                } else if (elem is BaseLogoDrawer) {
                    LogUtils.logDebug("onSel element is LogoElement ")
                    listener?.onSceneSelected(elem, scene!!)
                } else {
                    LogUtils.logDebug("onSel element is media ")
                    listener?.onClipAttrChanged(this@SceneFragment, clipAttr)
                }
            }

            override fun onReset() {
                listener?.onRefresh()
            }
        })
    }

    /**
     * Turns a TextAttr or LogoAttr into a drawer sized for the current template ratio; other types
     * are ignored, and it returns early when the view or edit layer isn't there yet.
     */
    private fun addAttrElement(attr: Any?) {
        val editLayer = view?.findViewById<ElementEditView>(R.id.eev)?.editLayer ?: return
        val element = when (attr) {
            is TextAttr -> {
                // Hidden or custom text attributes get no element on the overlay.
                if (attr.isGone || attr.isCustom) {
                    null
                } else {
                    // Constant.getTemplate() must be non-null here, otherwise !! throws.
                    val value = Constant.getTemplate()
                    AttrFactory.createTextDrawer(attr, editLayer, value!!.getCurAspectRatio(), Constant.resourceList)
                }
            }

            is LogoAttr -> AttrFactory.createLogoDrawer(
                logoAttr = attr,
                drawer = editLayer,
                aspectRatio = Constant.getTemplate()!!.getCurAspectRatio(),
                colors = Constant.resourceList
            )

            else -> null
        } ?: return
        editLayer.addElement(element, true)
    }


    /**
     * Stored by the bind methods and passed on to getClipAttrForScene with position.
     */
    private var sceneType = 0

    /**
     * Media clip of this scene, looked up by position and type in the bind methods; filter and
     * transform changes are matched against its id.
     */
    var clipAttr: ClipAttr? = null

    var listener: SceneEditListener? = null
        private set
    var initialListener: SceneEditListener? = initialListener
    var scene: VdScene? = null
        private set

    /**
     * The parameter shadows the position field: the capture check below reads the parameter, while
     * calculateStartTime reads the field.
     */
    private fun setGPUImage(position: Int) {
        if (clipAttr == null) {
            LogUtils.logDebug("SceneFragment >> setGPUImage clipAttr == null getBitmap")
        } else {
            // Before the image loads, a lookup filter with intensity 0.0f is installed, so
            // updateFilterTransform below always has a filter to wrap in a group.
            view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.let {
                val filter2 = GPUImageLookupFilter(0.0f)
                filter2.setBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.lut_blackgold))
                it.setFilter(filter2)
            }
            // For video, a frame is decoded asynchronously at the start time computed for this
            // scene; the synchronous updateFilterTransform at the end runs before that frame
            // arrives, and applyFilter re-runs the transform after the frame is set.
            if (FileUtils.isVideoFile(clipAttr?.url!!)) {
                MainScope().launch {
                    val bitmap = loadSnapShot(
                        clipAttr?.url!!,
                        viewWidth,
                        viewHeight,
                        calculateStartTime(scene, this@SceneFragment.position, clipAttr)
                    )
                    LogUtils.logDebug("setgpuimage >> bitmap is null?  ${bitmap == null}  position = ${this@SceneFragment.position}")
                    if (bitmap != null) {
                        try {
                            view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.setImage(bitmap)
                            if (clipAttr?.filterModel != null) {
                                applyFilter(clipAttr!!, clipAttr?.filterModel!!)
                            }
                            // Only the first scene captures the filtered frame at viewWidth by
                            // viewHeight and saves it as the template preview.
                            if (position == 0) {
                                CoroutineScopes.scope.launch {
                                    val bitmap =
                                        view?.findViewById<GPUImageView>(R.id.gpuIvFilter)
                                            ?.capture(viewWidth, viewHeight)
                                    savePreviewBitmap(bitmap)
                                }
                            }
                        } catch (e: IllegalArgumentException) {
                            AppLogger.log(Throwable("setGPUImage err: $e"))
                        }
                    }
                }
            } else {
                // Still images are decoded synchronously from the clip's path on the calling
                // thread.
                view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.setImage(
                    BitmapFactory.decodeFile(File(clipAttr?.url!!).absolutePath)
                )
                view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.show()
                if (clipAttr?.filterModel != null) {
                    applyFilter(clipAttr!!, clipAttr?.filterModel!!)
                }
                capturePreview()
            }
            updateFilterTransform()
        }
    }

    /**
     * Saves the current rendered frame as the preview, but only for position 0; a null capture is
     * skipped.
     */
    fun capturePreview() {
        if (position == 0) {
            CoroutineScopes.scope.launch {
                val bitmap = view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.capture()
                if (bitmap != null) {
                    savePreviewBitmap(bitmap)
                }
            }
        }
    }

    /**
     * Re-applies the shared color list to every text and logo element, then reloads the Lottie
     * layer with the same colors.
     */
    fun applyDurationToElements() {
        view?.findViewById<ElementEditView>(R.id.eev)?.editLayer?.getElements()?.forEach { element ->
            when (element) {
                is TextElement -> element.setColors(Constant.resourceList)
                is BaseLogoDrawer -> element.setColors(Constant.resourceList)
            }
        }
        refreshLottiePreview()
    }

    fun hideSelectedState() {
        view?.findViewById<View>(R.id.selected_state_view)?.hide()
    }

    /**
     * Preview size in pixels, computed by updateLayoutSize; it stays 0 until then, which also
     * affects snapshot sizes and the play callback.
     */
    var viewWidth: Int = 0
        private set
    var viewHeight: Int = 0
        private set
    /**
     * Example with a 1080 px screen and dpToPx(10f) = 30: ratioType 3 gives 1080/3*2 - 30 = 690
     * wide and 690/9*16 = 1226 high (truncated). With dpToPx(50f) = 150, ratioType 2 gives 930 by
     * 930/16*9 = 523. Any other ratioType leaves the previous sizes.
     */
    private fun updateLayoutSize() {
        val value = Constant.getTemplate()
        when (value!!.ratioType) {
            3 -> {
                viewWidth = (FilePickerLauncher.screenWidth(context) / 3.0f * 2).toInt() - DensityUtils.dpToPx(
                    10f
                )
                viewHeight = (viewWidth / 9.0f * 16).toInt()
            }

            1 -> {
                viewWidth = FilePickerLauncher.screenWidth(context) - DensityUtils.dpToPx(50f)
                viewHeight = viewWidth
            }

            2 -> {
                viewWidth = (FilePickerLauncher.screenWidth(context) - DensityUtils.dpToPx(50f))
                viewHeight = (viewWidth / 16.0f * 9).toInt()
            }
        }
        // 调整预览视图大小
        view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.layoutParams?.width = viewWidth
        view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.layoutParams?.height = viewHeight
        // 调整lottie预览视图大小
        view?.findViewById<LottiePreviewView>(R.id.lottie_preview)?.layoutParams?.width = viewWidth
        view?.findViewById<LottiePreviewView>(R.id.lottie_preview)?.layoutParams?.height = viewHeight
        // 调整卡片视图大小
        view?.findViewById<FrameLayout>(R.id.cardview)?.layoutParams?.width = viewWidth
        view?.findViewById<FrameLayout>(R.id.cardview)?.layoutParams?.height = viewHeight
        // Only the first scene reports its size to initialListener.
        if (position == 0) {
            initialListener?.onProgressChanged(viewWidth, viewHeight)
        }
    }

    var sceneContainer: FrameLayout? = null
        private set

    /**
     * The play button !! throws if the view isn't created; pressing it reports this fragment with
     * its position and preview size.
     */
    override fun setupListeners() {
        // 设置播放按钮点击事件
        view?.findViewById<ImageView>(R.id.btn_play)!!.setOnClickListener {
            listener?.onSceneFragmentBound(this, position, viewWidth, viewHeight)
        }
        view?.findViewById<ElementEditView>(R.id.eev)?.callback = (object :
            ElementEditView.EditCallback {
            override fun onMoveDone(elem: Any?) {
                initialListener?.onTabSelected(elem)
            }

            // After scaling, the element's font size or logo size is copied back to the scene
            // attribute with the same id, so the model keeps the new value before initialListener
            // is told.
            override fun onScaleDone(elem: Any?) {
                if (elem is TextElement) {
                    scene?.textAttrs?.forEach {
                        if (it.id == elem.attr?.id) {
                            it.fontSize = elem.attr?.fontSize
                        }
                    }
                }
                if (elem is BaseLogoDrawer) {
                    scene?.logoAttrs?.forEach {
                        if (it.id == elem.logoAttr?.id) {
                            it.size = elem.logoAttr?.size
                        }
                    }
                }
                initialListener?.onItemRemoved(elem)
            }
        })
    }

    /**
     * Installs the same edit callback as setupListeners; whichever of the two runs last is the one
     * in effect.
     */
    private fun setElementCallback() {
        view?.findViewById<ElementEditView>(R.id.eev)?.callback = (object :
            ElementEditView.EditCallback {
            override fun onMoveDone(elem: Any?) {
                initialListener?.onTabSelected(elem)
            }

            override fun onScaleDone(elem: Any?) {
                if (elem is TextElement) {
                    scene?.textAttrs?.forEach {
                        if (it.id == elem.attr?.id) {
                            it.fontSize = elem.attr?.fontSize
                        }
                    }
                }
                if (elem is BaseLogoDrawer) {
                    scene?.logoAttrs?.forEach {
                        if (it.id == elem.logoAttr?.id) {
                            it.size = elem.logoAttr?.size
                        }
                    }
                }
                initialListener?.onItemRemoved(elem)
            }
        })
    }


    /**
     * doOnPreDraw runs once, just before the next draw, so elements are built only after the edit
     * view has been laid out.
     */
    private fun setupEditView() {
        view?.findViewById<ElementEditView>(R.id.eev)?.doOnPreDraw {
            refreshEditElements()
        }
        view?.findViewById<ElementEditView>(R.id.eev)?.show()
    }


    /**
     * The Lottie view is switched to a software layer before the scene loads; any failure,
     * including the !! on a missing view, is caught and logged.
     */
    fun refreshLottiePreview() {
        try {
            // 禁用硬件加速
            view?.findViewById<LottiePreviewView>(R.id.lottie_preview)!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // 加载场景
            view?.findViewById<LottiePreviewView>(R.id.lottie_preview)?.loadScene(
                scene,
                Constant.getTemplate()!!.getCurAspectRatio(),
                Constant.resourceList
            )
        } catch (e: Exception) {
            AppLogger.log(Throwable("SceneFragment setLottiePreview err: $e"))
        }
    }

    // 将片段的缩放与平移参数同步到当前滤镜
    private fun updateFilterTransform() {
        // Rebuilds the clip's scale and pan as one transform filter. translateM then scaleM gives
        // T·S, so a vertex is scaled first and then moved: with scale 2 and translateX 0.5, x = 1
        // becomes 2 and then 2.5.
        val filter = view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.filter
        if (filter != null) {
            val filter2 = GPUImageTransformFilter()
            val transform = FloatArray(16)
            Matrix.setIdentityM(transform, 0)
            Matrix.translateM(transform, 0, clipAttr?.translateX ?: 0.0f, clipAttr?.translateY ?: 0.0f, 0f)
            Matrix.scaleM(transform, 0, clipAttr?.mediaScaleX ?: 1.0f, clipAttr?.mediaScaleY ?: 1.0f, 1f)
            filter2.setTransform3D(transform)
            // The transform joins the view's filter in a group (the group is made on first use).
            val group = filter as? GPUImageFilterGroup
                ?: GPUImageFilterGroup(arrayListOf(filter)).also { view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.filter = it }
            // Earlier transform filters are removed first so the group holds just the one made
            // here.
            group.filters.removeAll { it is GPUImageTransformFilter }
            group.addFilter(filter2)
        }

        view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.requestRender()
    }

    override fun getLayoutId() = R.layout.fragment_scene_layout

    /**
     * Hides the title bar, copies initialListener into listener, and then builds the views.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // 初始化视图和其他组件
        mPTitleBarView.hide()
        initTitleBar()
        sceneContainer = this.view?.findViewById(R.id.scene_container)
        listener = initialListener
        this.view?.findViewById<ElementEditView>(R.id.eev)
        setupViews()
    }

    /**
     * Size must be computed first, since setGPUImage and the pre-draw work read viewWidth and
     * viewHeight.
     */
    fun setupViews() {
        // 按模板比例计算预览尺寸
        updateLayoutSize()

        // 首次绘制前加载片段画面
        view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.doOnPreDraw {
            LogUtils.logDebug(" gpuIvFilter?.doOnPreDraw getBitmap  $position")
            setGPUImage(position)
        }

        setupEditView()
        setElementCallback()
        refreshLottiePreview()
    }

    /**
     * Rebuilds the overlay immediately; the pre-draw hook here only logs.
     */
    fun updateAttr() {
        LogUtils.logDebug("updateAttr mPosition = $position")
        view?.findViewById<ElementEditView>(R.id.eev)?.doOnPreDraw {
            LogUtils.logDebug("updateAttr doOnPreDraw mPosition = $position")
        }
        refreshEditElements()
    }

    fun refreshFilterView() {
        view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.requestRender()
    }

    /**
     * Only stores state; views pick it up when setupViews, updateAttr or reloadIfSameClip next
     * read these fields.
     */
    fun bindScene(newScene: VdScene, position: Int, type: Int, listener: SceneEditListener?) {
        this.scene = newScene
        this.position = position
        this.sceneType = type
        LogUtils.logDebug("SceneFragment >> onBindView  getBitmap $position")
        clipAttr = getClipAttrForScene(position, type)
        this.listener = listener
    }

    /**
     * A null scene keeps the previously bound one, and listener is left as it was.
     */
    fun bindSceneWithoutListener(newScene: VdScene?, position: Int, type: Int) {
        newScene?.let { this.scene = it }
        this.position = position
        this.sceneType = type
        LogUtils.logDebug("SceneFragment >> onBindView  getBitmap $position")
        clipAttr = getClipAttrForScene(position, type)
        // 不更新监听器，保持原有的监听器
    }

    /**
     * Reloads the image when ids match; if both ids are null they also match, and setGPUImage then
     * only logs when clipAttr is null.
     */
    fun reloadIfSameClip(attr: ClipAttr?) {
        if (clipAttr?.id == attr?.id) {
            setGPUImage(position)
        }
    }

    fun updatePlayButton(currentPosition: Int) {
        if (position == currentPosition) {
            view?.findViewById<ImageView>(R.id.btn_play)?.show()
            return
        }
        view?.findViewById<ImageView>(R.id.btn_play)?.hide()
    }

    /**
     * Calls for another clip are ignored. The model is stored on attr, so the choice persists with
     * the clip. Null or the default id installs the bundled lookup at intensity 0.0f. Any other
     * model uses its lookup image at model.scale / 100 intensity, so a scale of 80 gives 0.8.
     */
    fun applyFilter(attr: ClipAttr, model: FilterModel?) {
        if (clipAttr?.id != attr.id) {
            return
        }
        attr.filterModel = model
        if (model == null) {
            view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.let {
                val filter3 = GPUImageLookupFilter(0.0f)
                filter3.setBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.lut_blackgold))
                it.setFilter(filter3)
            }
        } else if (model.id == FilterModel.defaultIndex) {
            view?.findViewById<GPUImageView>(R.id.gpuIvFilter)?.let {
                val filter3 = GPUImageLookupFilter(0.0f)
                filter3.setBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.lut_blackgold))
                it.setFilter(filter3)
            }
        } else {
            val filter = GPUImageLookupFilter(model.scale / 100)
            filter.setBitmap(BitmapFactory.decodeFile(model.localPath))
            view?.findViewById<GPUImageView>(R.id.gpuIvFilter)
                ?.setFilter(filter)
            val filterHolder = FilterHolder(filter)
        }
        // setFilter replaced any group, so the transform must be attached again.
        updateFilterTransform()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the selection frame only when the given clip equals this fragment's clip and is
     * non-null.
     */
    fun updateSelectedState(clipAttr: ClipAttr?) {
        if (this.clipAttr == clipAttr && clipAttr != null) {
            // 这是选中的scene, 显示选中状态
            view?.findViewById<View>(R.id.selected_state_view)?.show()
        } else {
            // 这不是选中的scene, 显示未选中状态
            view?.findViewById<View>(R.id.selected_state_view)?.hide()
        }
    }

    /**
     * Passes the layout rect, possibly null, to the edit layer to reposition its elements, then
     * redraws the Lottie layer.
     */
    fun updateLayoutRect(layoutTemplateItem: LayoutTemplateItem?) {
        view?.findViewById<ElementEditView>(R.id.eev)?.editLayer?.distributeElements(layoutTemplateItem?.rectF)
        // 刷新Lottie预览
        refreshLottiePreview()
    }

    /**
     * The attribute is added to the scene model only when a scene is bound, but the overlay
     * element is added in either case.
     */
    fun addTextAttr(attr: TextAttr) {
        scene?.textAttrs?.add(attr)
        addAttrElement(attr)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.logDebug("setUserVisibleHint isVisibleToUser=$isVisibleToUser  $position ")
    }

    override fun onFirstVisible() {
    }

    /**
     * 保存预览图到缓存目录
     */
    private fun savePreviewBitmap(bitmap: Bitmap?) {
        // The stream is opened and closed here directly; any exception, including the !! on a
        // missing template or requireContext without a context, is printed and the save is
        // abandoned.
        try {
            if (bitmap == null) {
                return
            }
            val currentTemplate = Constant.getTemplate()

            // 使用模板中已保存的预览图文件名，如果没有则生成新的
            var fileName = currentTemplate!!.previewFileName
            // An existing previewFileName is reused so the same cache file is overwritten;
            // otherwise a random UUID name ending in .jpg is made.
            if (fileName == null) {
                fileName = UUID.randomUUID().toString() + ".jpg"
            }

            // 保存到缓存目录
            val cacheDir = requireContext().cacheDir
            val previewFile = File(cacheDir, fileName)

            val out = FileOutputStream(previewFile)
            // JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            // Only when the file exists is the name written back to the template and playback
            // paused through initialListener.
            if (previewFile.exists()) {
                // 保存成功后，更新模板中的预览图文件名
                Constant.getTemplate()!!.previewFileName = fileName
                initialListener?.pausePlayback()
            } else {
                LogUtils.logDebug("savePreviewBitmap faile")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
