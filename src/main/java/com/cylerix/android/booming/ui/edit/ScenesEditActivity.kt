/*
 * Lets the user edit the current template's scenes in one of two modes chosen by action_key: mode
 * 1 adds and removes scenes, and mode 2 changes which media clip fills each scene. initData copies
 * the template's scenes and clipAttrs into scenes and mediaList. It also builds sceneMediaIndexes,
 * a list parallel to scenes whose values are positions in mediaList, and both adapters render from
 * these lists. Edits change these lists and record their effects in rearrangedIndexes,
 * deletedClipAttrs and removedScenes. saveEdits, run from the right button, writes mediaList and
 * scenes back into the template. In mode 1 a suspend chain run at start fills the scene pools the
 * add button draws from: fillRemovedScenes, then loadStyleScenes, then loadRepeatScenes, then a
 * preload.
 */
package com.cylerix.android.booming.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.FilePickerLauncher
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.template.model.DrawTrackData
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.template.model.VdStyle
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.template.model.scene.aspect.AspectsType
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.cylerix.android.booming.template.model.scene.attr.LogoAttr
import com.cylerix.android.booming.template.model.scene.attr.TextAttr
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.AttrFactory
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.reNewTemplate
import com.cylerix.android.booming.utils.getClipAttrForScene
import com.cylerix.android.booming.utils.getVideoDuration
import com.cylerix.android.booming.widget.drawer.EditElement
import com.cylerix.android.booming.widget.drawer.LottiePreviewView
import com.cylerix.android.booming.widget.drawer.TextDrawerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syvitia.video.engine.VideoEngine
import analytics.sdk.event.core.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads and writes the shared template through Constant.getTemplate(), Constant.vdTemplate and
 * Constant.vdStyle, so a current template must be set before this screen opens; initView throws
 * without one.
 */
class ScenesEditActivity : BaseActivity() {

    /**
     * Both starters open the screen with request code 102, which is also the result code set when
     * saveEdits reports a change.
     */
    companion object {

        /**
         * Opens scenes mode (action_key 1). originTemplate is VdTemplate JSON that
         * loadOriginTemplate parses, and fillRemovedScenes compares its scenes with the current
         * template's to find scenes no longer present.
         */
        fun startForTemplate(activity: BaseActivity, originTemplate: String, projectId: String?) {
            val intent = Intent(activity, ScenesEditActivity::class.java)
            intent.putExtra("action_key", 1)
            intent.putExtra("origin_template", originTemplate)
            intent.putExtra("project_id", projectId)
            activity.startActivityForResult(intent, 102)
        }

        /**
         * Opens arrange mode (action_key 2). selectedAttrIndex is the position of the clip to
         * arrange in the template's clipAttrs, read back in initData.
         */
        fun startForArrange(activity: BaseActivity, selectedAttrIndex: Int, projectId: String?) {
            val intent = Intent(activity, ScenesEditActivity::class.java)
            intent.putExtra("action_key", 2)
            intent.putExtra("selected_attr_index_key", selectedAttrIndex)
            intent.putExtra("project_id", projectId)
            activity.startActivityForResult(intent, 102)
        }
    }

    /**
     * 1 is scenes mode (add and remove buttons) and 2 is arrange mode (tap scenes to assign the
     * selected clip, drag the media strip); it falls back to 1 when the extra is absent.
     */
    private var actionKey = 1
    private var originTemplateJson: String? = null
    /**
     * Working copy of the template's scenes. ScenesAdapter is built on this same list, so scenes
     * added or removed through the adapter's data are what saveEdits compares and writes back.
     */
    private val scenes = ArrayList<VdScene>()
    /**
     * Used as a stack: the remove button pushes the scene it drops, and the add button and
     * preloadScenes take the last element, so the most recently removed scene comes back first.
     */
    val removedScenes = ArrayList<VdScene>()
    /**
     * Deep copy of the selected clip, made in arrange mode. The remove button uses its position in
     * mediaList as a fallback when it picks a new selection.
     */
    private var selectedAttrCopy: ClipAttr? = null
    /**
     * The clip highlighted in arrange mode, taken from mediaList itself so that indexOf and ==
     * match it. In scenes mode getPreviewTime overwrites it with each clip it is asked about.
     */
    private var selectedAttr: ClipAttr? = null
    /**
     * The template's clipAttrs in their starting order; saveEdits reads sceneInsertIndex from it
     * by position to detect a change.
     */
    private val originalClipAttrs = ArrayList<ClipAttr>()
    /**
     * Clips no scene uses any more. MediaAdapter marks them, and saveEdits removes them from
     * mediaList before storing the clips in the template.
     */
    val deletedClipAttrs = ArrayList<ClipAttr>()
    val sceneMediaIndexes = ArrayList<Int>() // 保存每个scene对应的素材
    val rearrangedIndexes = ArrayList<Int>() // 保存被替换过的素材索引
    /**
     * Working copy of the template's clipAttrs and the data list of MediaAdapter.
     * sceneMediaIndexes point into it by position, so any reordering of it changes which clip each
     * scene shows without touching sceneMediaIndexes.
     */
    val mediaList = ArrayList<ClipAttr>()
    private var originalMediaIndexes = ArrayList<Int>() // 初始化默认排序
    var scenesAdapter: ScenesAdapter? = null
    var mediaAdapter: MediaAdapter? = null
    private var originTemplate: VdTemplate? = null
    private val templateScenes = ArrayList<VdScene>()
    /**
     * Style scenes that share no id with any origin-template scene. The add button takes them from
     * index 0 before it turns to the repeat rotation.
     */
    val styleScenes = ArrayList<VdScene>()
    /**
     * Scenes that repeatIndex cycles through once removedScenes and styleScenes give nothing;
     * loadRepeatScenes builds it from the style's repeatScene ids.
     */
    val repeatScenes = ArrayList<VdScene>()
    /**
     * Ids of repeatScenes in the order they were added. initRepeatIndex looks up the
     * second-to-last scene's id here to continue the rotation.
     */
    private val repeatSceneIds = ArrayList<String>()
    /**
     * Number of scenes when the screen opened. The add button resets repeatIndex to 0 when the
     * count is at or above it, and the remove button does so when the count is at or below it.
     */
    private var sceneCount = 0
    /**
     * "-1" means no project id was passed, and initData then finishes the activity.
     */
    private var projectId = "-1"

    // 重复一个场景（轮询）index
    var repeatIndex: Int = 0

    /**
     * Reads the mode and project id from the intent, sets the title by mode and shows the
     * template's totalTime. initData later shows the sum of the scene durations instead.
     */
    override fun initView(savedInstanceState: Bundle?) {
        actionKey = intent.getIntExtra("action_key", 1)
        originTemplateJson = intent.getStringExtra("origin_template")
        projectId = intent.getStringExtra("project_id") ?: "-1"
        initTitleBar()
        pageTitleBar.setPageTitle(getString(if (actionKey == 1) R.string.text_scenes else R.string.text_arrange))
        pageTitleBar.setPageLeftBackDrawable(this.applicationContext, R.drawable.ic_svg_close_1)
        pageTitleBar.setPageRightBtn(this.applicationContext, R.drawable.ic_svg_checkmark_1, -1)
        val total = Constant.getTemplate()?.totalTime ?: throw NullPointerException()
        showTotalTime(total)
    }

    /**
     * The result code 102 is set only when saveEdits returns true; the activity finishes either
     * way.
     */
    override fun onClickRightBtn() {
        super.onClickRightBtn()
        if (saveEdits()) {
            this.setResult(102)
        }
        this.finish()
    }

    /**
     * Returns true when anything changed: a recorded reassignment or removal, a changed
     * first-scene index for a clip in arrange mode, or a scene list that differs from the
     * template's. Any exception makes it return false.
     */
    private fun saveEdits(): Boolean {
        return try {
            var ret = false
            // Every reassignment and every removed scene adds an entry to rearrangedIndexes, so a
            // non-empty list alone counts as a change.
            if (rearrangedIndexes.size > 0) {
                ret = true
            }
            if (actionKey == 2) {
                onClickEvent("VidEdit_Arrange_Save_Click")
                // 最新的sceneMediaIndexList保存着Clip对应的Scene
                // mediaList是全部素材 对应scene按照索引assign或者swap
                AppLogger.log("ScenesEditActivity doScenes ACTION_LAYOUT >> sceneMediaIndexList.size=${sceneMediaIndexes.size}")
                // Each scene's clip gets sceneInsertIndex set to the first scene that uses it.
                // With sceneMediaIndexes [0,0,2], mediaList[0] gets 0, mediaList[2] gets 2, and
                // mediaList[1] is left as it was. A -1 entry throws here, and the catch then
                // returns false.
                sceneMediaIndexes.forEachIndexed { index, mediaIndex ->
                    val firstIndex = sceneMediaIndexes.indexOf(mediaIndex)
                    val lastIndex = sceneMediaIndexes.lastIndexOf(mediaIndex)
                    mediaList[mediaIndex].sceneInsertIndex = firstIndex
                    if (!ret) {
                        ret = originalClipAttrs[mediaIndex].sceneInsertIndex != firstIndex
                    }
                }
            } else {
                onClickEvent("VidEdit_Scenes_Save_Click")
            }
            // 删除掉已被移除的素材
            mediaList.removeAll(deletedClipAttrs)
            Constant.getTemplate()?.clipAttrs = mediaList
            // Scenes are written back only when they changed. The !! throws if the template
            // has no scene list, and the catch turns that into false.
            if (Constant.getTemplate()?.scenes!! != scenes) {
                Constant.getTemplate()?.scenes = scenes
                ret = true
            }
            ret
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Parses originTemplateJson into originTemplate and copies its scenes into templateScenes;
     * nothing happens when no JSON was passed.
     */
    private fun loadOriginTemplate() {
        if (originTemplateJson != null) {
            originTemplate = JsonUtils.fromJson(originTemplateJson!!, VdTemplate::class.java)
            originTemplate?.scenes?.let { templateScenes.addAll(it) }
            templateScenes.size
        }
    }

    /**
     * Acts only when the template has more scenes than the style. It sets repeatIndex to the slot
     * after the second-to-last scene's id in repeatSceneIds, wrapping to 0. With ids [R1,R2,R3],
     * an id of R2 gives 2, R3 gives 0, and an id not in the list gives 0. With fewer than two ids,
     * the current repeatIndex is advanced by one and wrapped instead.
     */
    private fun initRepeatIndex() {
        val vdStyleScenes = Constant.vdStyle?.scenes
        if (vdStyleScenes != null && Constant.getTemplate().scenes.size > vdStyleScenes.size) {
            if (repeatSceneIds.size >= 2) {
                val lastSceneId = Constant.getTemplate().scenes[Constant.getTemplate().scenes.size - 2].id
                // 倒数第一个是新场景，在列表中获取倒数第二个场景的 ID 对比，重新获取新的索引
                repeatIndex = repeatSceneIds.indexOf(lastSceneId)
            }
            LogUtils.logDebug("initRepeatIndex repeatIndex = $repeatIndex")
            if (repeatIndex == -1) {
                // 如果不存在索引为 0
                repeatIndex = 0
            } else {
                // 新的索引获取后代表索引为重复的场景索引在列表中的索引
                // 因此需要 + 1
                repeatIndex += 1
                if (repeatIndex >= repeatSceneIds.size) {
                    // 超过列表大小后重新从 0 开始
                    repeatIndex = 0
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scenes_edit_layout
    }

    /**
     * Builds all working state from the current template: sceneMediaIndexes and its snapshot, the
     * scene grid, mediaList, and then either the draggable media strip or the scene pools, by
     * mode. The coroutine launched first runs reNewTemplate for the project, or finishes when
     * there is none, as a separate coroutine that does not hold back the rest of this method.
     */
    override fun initData() {
        MainScope().launch {
            if (projectId == "-1") {
                finish()
            }
            reNewTemplate(projectId)
        }
        sceneMediaIndexes.clear()
        val clipScenes = Constant.getTemplate().scenes
        // 保存每个scene对应的素材
        clipScenes.forEachIndexed { index, _ ->
            val defAttr = getClipAttrForScene(index, Constant.getTemplate().scenes.size)
            // indexOf gives -1 when the clip getClipAttrForScene returns is not in clipAttrs.
            // ScenesAdapter.convert and saveEdits index mediaList with these values.
            val mediaIndex = Constant.getTemplate().clipAttrs.indexOf(defAttr)
            sceneMediaIndexes.add(mediaIndex)
        }
        // Snapshot of the starting assignment; restoreSceneMedia copies entries back from it.
        originalMediaIndexes = ArrayList(sceneMediaIndexes)
        // RecyclerView初始化  元素都渲染好后 会调用convert函数
        val template = Constant.getTemplate()
        val newScenes = template?.scenes
        scenesAdapter = if (template != null && newScenes != null) {
            newScenes.size
            scenes.clear()
            scenes.addAll(newScenes)
            ScenesAdapter(scenes)
        } else {
            null
        }
        // sceneCount fixes the starting scene count for the repeatIndex resets, and totalDuration
        // starts as the sum of the scene durations.
        sceneCount = scenes.size
        for (scene in scenes) {
            totalDuration += scene.duration
        }
        showTotalTime(totalDuration)
        // Templates with ratioType 2, whose cells are 16:9 in updateItemLayout, get two columns;
        // all others get three. updateItemLayout uses the same rule to size each cell.
        val column = if ((Constant.getTemplate() ?: throw NullPointerException()).ratioType == 2) 2 else 3
        val recyclerViewLayoutManager = GridLayoutManager(this, column)
        findViewById<RecyclerView>(R.id.scenes_list).layoutManager = recyclerViewLayoutManager
        findViewById<RecyclerView>(R.id.scenes_list).adapter = scenesAdapter
        Constant.getTemplate().let {
            val clipAttrs = it?.clipAttrs
            mediaAdapter = if (it != null && clipAttrs != null) {
                mediaList.clear()
                mediaList.addAll(clipAttrs)
                originalClipAttrs.addAll(clipAttrs)
                MediaAdapter(mediaList)
            } else {
                null
            }
        }
        // Arrange mode shows the bottom media strip and tip, fixes the selected clip and its
        // starting scene range, and enables dragging on the media strip.
        if (actionKey == 2) {
            findViewById<FrameLayout>(R.id.bottom_fl)?.show()
            findViewById<TextView>(R.id.layout_tip)?.show()
            selectedAttrIndex = intent.getIntExtra("selected_attr_index_key", 0)
            // The deep clone is only used for the id lookup. The loop then points selectedAttr at
            // the mediaList element with that id and keeps a separate copy; with duplicate ids,
            // the last match wins.
            selectedAttr = mediaList[selectedAttrIndex].deepClone()
            selectedAttr?.let {
                for (mediaItem in mediaList) {
                    if (mediaItem.id == selectedAttr?.id) {
                        selectedAttr = mediaItem
                        selectedAttrCopy = mediaItem.deepClone()
                    }
                }
            }
            selectedAttrPos = mediaList.indexOf(selectedAttr ?: throw NullPointerException())
            // The first and last scene using the selected clip at open; these are the bounds the
            // tap handler restores back to, and they are -1 when no scene uses the clip.
            selectFirstIndex = sceneMediaIndexes.indexOf(selectedAttrPos)
            selectLastIndex = sceneMediaIndexes.lastIndexOf(selectedAttrPos)
            // Only the media strip is draggable, and dragListener turns a finished drag into
            // deleted and selected marks by position.
            mediaAdapter?.draggableModule?.apply {
                isDragEnabled = true
                setOnItemDragListener(dragListener)
            }
            val horMediaLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.media_list).layoutManager = horMediaLayoutManager
            findViewById<RecyclerView>(R.id.media_list).adapter = mediaAdapter
        } else {
            findViewById<LinearLayout>(R.id.total_time_ll).show()
            // Scenes mode fills the pools the add button draws from. initRepeatIndex runs after
            // fillRemovedScenes and its chained loaders return, because it reads repeatSceneIds,
            // which they fill.
            loadOriginTemplate()
            showLoading()
            // The style JSON is parsed into Constant.vdStyle only when none is set. onStop clears
            // it when the activity finishes, so the next opening parses it again.
            lifecycleScope.launch(Dispatchers.Main) {
                getStyleJson()?.let {
                    if (Constant.vdStyle == null) {
                        Constant.vdStyle = JsonUtils.fromJson(it, VdStyle::class.java)
                    }
                }
                fillRemovedScenes()
                initRepeatIndex()
            }
            hideLoading()
            // A template keeps at most 15 scenes and at least 1. The add and remove buttons apply
            // the same limits, and updateUIForEdit refreshes these states.
            findViewById<ImageView>(R.id.add_btn).isEnabled = (scenesAdapter?.data?.size ?: throw NullPointerException()) < 15
            findViewById<ImageView>(R.id.remove_btn).isEnabled = (scenesAdapter?.data?.size ?: throw NullPointerException()) > 1
            templateScenes.removeAll(ArrayList())
        }
    }

    /**
     * Picks a candidate for the next added scene and fetches a video frame for it at the position
     * it would take. The candidate is the last removed scene, else the first style scene, else the
     * repeat scene after repeatIndex. The frame is not kept, only logged as success or fail, and
     * the method returns at once at 15 scenes or with no repeat scenes.
     */
    suspend fun preloadScenes() {
        val start = System.currentTimeMillis()
        LogUtils.logDebug("preloading start :$start")
        val size = scenesAdapter?.data?.size ?: 0
        if (size >= 15 || repeatScenes.size == 0) {
            return
        }
        val removeScene: VdScene = when {
            removedScenes.size > 0 -> {
                removedScenes[removedScenes.size - 1]
            }
            styleScenes.size > 0 -> {
                styleScenes[0]
            }
            else -> {
                // This is a local copy, so the repeatIndex field is not advanced here.
                var repeatIndex = repeatIndex
                ++repeatIndex
                if (repeatIndex >= repeatScenes.size) {
                    repeatIndex = 0
                }
                repeatScenes[repeatIndex]
            }
        }
        // An added scene is appended, so its position is the current item count, and
        // getClipAttrForScene is asked with one scene more than exist now.
        val position = scenesAdapter?.itemCount ?: throw NullPointerException()
        val clipAttr = getClipAttrForScene(position, position + 1)
        val time = getPreviewTime(removeScene, position, clipAttr)
        // In scenes mode, the getPreviewTime call above also set selectedAttr to clipAttr.
        val result = getBitmap(clipAttr?.url, time)
        val resultStr = if (result == null) "fail" else "success"
        LogUtils.logDebug("preloading end: position=$position  耗时=${System.currentTimeMillis() - start} result = $resultStr")
    }

    /**
     * 把sceneIndex位置的场景素材恢复成初始素材
     * @param sceneIndex
     */
    private fun restoreSceneMedia(sceneIndex: Int) {
        // originalMediaIndexes中sceneIndex所对应的是mediaItem的索引
        val mediaIndex = originalMediaIndexes[sceneIndex]
        // mediaIndex所对应的是模板素材列表mediaList的索引
        sceneMediaIndexes[sceneIndex] = mediaIndex
        scenesAdapter?.notifyItemChanged(sceneIndex)
        // If the restored clip was marked as unused, the mark is removed and its thumbnail
        // redrawn. rearrangedIndexes keeps its entries, so saveEdits still counts a change.
        if (deletedClipAttrs.remove(mediaList[mediaIndex])) {
            mediaAdapter?.notifyItemChanged(mediaIndex)
        }
    }

    /**
     * 把index位置场景的素材替换为backIndex对应的素材
     *
     * @param index 场景索引
     * @param backIndex 新素材在mediaList中的索引
     */
    private fun assignSceneMedia(index: Int, backIndex: Int) {
        onClickEvent("VidEdit_Arrange_Arrange_Click")
        val removeMediaIndex = sceneMediaIndexes[index]
        sceneMediaIndexes[index] = backIndex
        // The replaced clip's index is recorded even when other scenes still use it. Example: with
        // sceneMediaIndexes [0,0,1], assigning 0 to scene 2 gives [0,0,0], so clip 1 is used by no
        // scene and is marked deleted.
        rearrangedIndexes.add(removeMediaIndex)
        if (sceneMediaIndexes.indexOf(removeMediaIndex) == -1) {
            // 被替换的素材已不再被任何场景使用
            deletedClipAttrs.add(mediaList[removeMediaIndex])
            mediaAdapter?.notifyItemChanged(removeMediaIndex)
        }
    }

    /**
     * Horizontal strip of every clip in mediaList, shown and draggable only in arrange mode.
     */
    inner class MediaAdapter(data: ArrayList<ClipAttr>) : BaseQuickAdapter<ClipAttr, BaseViewHolder>(R.layout.item_media_layout, data), DraggableModule {

        override fun convert(holder: BaseViewHolder, item: ClipAttr) {
            val url = item.url
            if (url != null) {
                GlideImageUtils.loadRoundedImage(holder.getView<ImageView>(R.id.ic_media), url, 12f)
            }
            val selectedView = holder.getView<View>(R.id.view_selected)
            // The view_selected overlay appears on clips no scene uses any more, that is, those in
            // deletedClipAttrs.
            if (deletedClipAttrs.contains(item)) {
                selectedView.show()
            } else {
                selectedView.hide()
            }
        }
    }

    /**
     * Grid of scenes in which each cell shows the clip its sceneMediaIndexes entry points at, with
     * the scene's text, logo and lottie layers drawn over it.
     */
    inner class ScenesAdapter(data: ArrayList<VdScene>) : BaseQuickAdapter<VdScene, BaseViewHolder>(R.layout.item_scene_edit_layout, data), DraggableModule {

        /**
         * Cell content size in pixels. updateItemLayout sets it on each convert and
         * updateTextDrawer reads it, so convert must size the cell before it draws text.
         */
        private var w = 0
        private var h = 0

        override fun convert(holder: BaseViewHolder, item: VdScene) {
            // The adapter position indexes sceneMediaIndexes, so that list must hold one entry per
            // item, in the same order.
            val position = holder.adapterPosition
            val index = sceneMediaIndexes[position]
            LogUtils.logDebug("ScenesEditTag convert >> position = $position  index=$index}")
            val itemMediaItem = mediaList[index]
            // The tag passes the clip index to the scene tap listener in initListener, which reads
            // it back as view.tag as Int.
            holder.itemView.tag = index
            val ivScene = holder.getView<ImageView>(R.id.iv_scene)
            val tdv = holder.getView<TextDrawerView>(R.id.tdv)
            val itemSceneFl = holder.getView<FrameLayout>(R.id.item_scene)
            val lottiePreview = holder.getView<LottiePreviewView>(R.id.lottie_preview)
            // In arrange mode a scene is highlighted when its clip matches selectedAttr by both id
            // and url.
            if (actionKey == 2) {
                val stateSelectedView = holder.getView<View>(R.id.view_state_selected)
                if (selectedAttr?.id == itemMediaItem.id && selectedAttr?.url == itemMediaItem.url) {
                    stateSelectedView.show()
                } else {
                    stateSelectedView.hide()
                }
            }
            updateItemLayout(itemSceneFl)
            updateTextDrawer(item.textAttrs, item.logoAttrs, tdv)
            setPreviewImage(item, position, itemMediaItem, ivScene)
            updateLottiePreview(lottiePreview, item)
        }

        /**
         * Visible, non-custom text attrs and logos with an image url become drawers sized to the w
         * by h cell. A text that fails to build is skipped and its stack trace printed, so one bad
         * attr leaves the others drawn.
         */
        private fun updateTextDrawer(
            textAttrs: List<TextAttr>, logoAttrs: List<LogoAttr>?,
            textDrawerView: TextDrawerView
        ) {
            val vw = w
            val vh = h
            val attrList = ArrayList<EditElement>()
            val newTextAttrs = ArrayList<TextAttr>()
            textAttrs.forEach {
                if (!it.isGone && !it.isCustom) {
                    newTextAttrs.add(it)
                }
            }
            for (textAttr in newTextAttrs) {
                try {
                    attrList.add(AttrFactory.createTextDrawer(textAttr, Constant.getTemplate().curAspectRatio, vw, vh, Constant.resourceList))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            logoAttrs?.forEach {
                if (it.imgUrl != null) {
                    attrList.add(AttrFactory.createLogoDrawer(it, Constant.getTemplate().curAspectRatio, vw, vh, Constant.resourceList))
                }
            }
            val drawerTrack = DrawTrackData(attrList, vw, vh, 0L, 0L, 0L)
            textDrawerView.bindTrackData(drawerTrack)
        }

        private fun updateLottiePreview(lottiePreview: LottiePreviewView, item: VdScene) {
            lottiePreview.loadScene(
                item, Constant.getTemplate().curAspectRatio,
                Constant.resourceList
            )
        }

        /**
         * Cell size comes from the screen width less 14 dp on each side, split by the column
         * count, less 5 dp on each side. If dp2px(14f) is 42 and dp2px(5f) is 15, a 1080 px screen
         * with three columns gives 996 / 3 = 332, so w = 302. For ratioType 3, h = 302 / 9 × 16 =
         * 536 after truncation, and the frame is 332 by 566.
         */
        private fun updateItemLayout(rl: FrameLayout) {
            val span = if ((Constant.getTemplate() ?: throw NullPointerException()).ratioType == 2) 2 else 3
            val margin = DensityUtils.dp2px(5f) * 2
            val widthOfRecyclerView = FilePickerLauncher.getScreenWidth(applicationContext) - DensityUtils.dp2px(14f) * 2
            w = widthOfRecyclerView / span - margin
            // For a ratioType other than 1, 2 or 3, h keeps its value from the previous call.
            when (Constant.getTemplate()?.ratioType) {
                1 -> h = w
                2 -> h = (w / 16f * 9).toInt()
                3 -> h = (w / 9f * 16).toInt()
            }
            val layoutParams = rl.layoutParams
            layoutParams.width = w + margin
            layoutParams.height = h + margin
        }

        /**
         * Video clips show a frame at getPreviewTime's offset, decoded on the IO dispatcher by
         * getBitmap and set when it arrives; other files load through Glide. It throws when the
         * clip or its url is null.
         */
        fun setPreviewImage(item: VdScene, position: Int, attr: ClipAttr?, ivScene: ImageView) {
            if (FileUtils.isVideoFile(attr?.url ?: throw NullPointerException())) {
                // 拿视频帧
                val startTime = getPreviewTime(item, position, attr)
                MainScope().launch {
                    val bitmap = getBitmap(attr.url, startTime)
                    bitmap?.apply {
                        ivScene.setImageBitmap(this)
                    }
                }
            } else {
                GlideImageUtils.loadUrl(attr.url, ivScene)
            }
        }
    }


    /**
     * mediaList position of the selected clip at open, set in initData.
     */
    private var selectedAttrPos = 0
    /**
     * total is in milliseconds and shown in seconds with the 秒 suffix, so 12500.0 shows as 12.5秒.
     */
    fun showTotalTime(total: Double) {
        findViewById<TextView>(R.id.tv_total_time).text = "${total / 1000}秒"
    }

    // deltaX为1时只替换pos1处场景的素材，否则替换[pos1End, swapIndex]范围内场景的素材，新素材都是pos1Start
    private fun moveSceneRange(
        deltaX: Int,
        pos1: Int,
        pos1Start: Int,
        pos1End: Int,
        swapIndex: Int,
        lastIndex: Int,
        itemCount: Int
    ) {
        // Called when the tapped scene lies after the selected clip's run, so scenes from just
        // past the run through the tapped one get the selected clip. Example: sceneMediaIndexes
        // [0,0,1,2] with clip 0 selected and scene 3 tapped gives deltaX 2. Scenes 2 and 3 become
        // 0, clips 1 and 2 are marked deleted, and items 0 to 3 are redrawn.
        if (deltaX == 1) {
            assignSceneMedia(pos1, pos1Start)
        }
        // 移动多个位置
        if (deltaX > 1) {
            for (index in pos1End..swapIndex) {
                assignSceneMedia(index, pos1Start)
            }
        }
        scenesAdapter?.notifyItemRangeChanged(lastIndex, itemCount)
    }

    /**
     * The first and last scene using the selected clip when arrange mode opened; a tap on the
     * selected clip restores only scenes outside this range.
     */
    private var selectFirstIndex = 0
    private var selectLastIndex = 0

    /**
     * Gives the offset into the selected clip's video for a scene's thumbnail. It adds the
     * durations of the scenes from the clip's first scene up to this one, plus the clip's
     * startTime, then half this scene's duration, wrapping each sum by the video length. Example:
     * first use at scene 1, position 3, durations 2000 and 3000, startTime 500 and a 4000 video
     * give 5500, wrapped to 1500. A 2000 scene then adds 1000, for 2500. Non-video files give 0.
     */
    fun getPreviewTime(item: VdScene, position: Int, attr: ClipAttr?): Long {
        var startTime = 0L
        // In scenes mode the clip passed in becomes selectedAttr, so the offset is measured from
        // that clip's own first scene.
        if (actionKey == 1) {
            selectedAttr = attr
        }
        if (FileUtils.isVideoFile(attr?.url ?: throw NullPointerException())) {
            val index = mediaList.indexOf(selectedAttr)
            val attrIndex = sceneMediaIndexes.indexOf(index)
            // Returns 0 when the clip is not in mediaList or no scene uses it.
            if (index == -1 || attrIndex == -1) return 0
            var clipStart = 0L
            if (position > attrIndex) {
                val subList = scenes.subList(attrIndex, position)
                subList.forEach {
                    clipStart += it.duration
                }
                clipStart += attr.startTime ?: throw NullPointerException()
            } else {
                clipStart += attr.startTime ?: throw NullPointerException()
            }
            // A length of 0 resets the offset to 0 and skips the half-duration step; getBitmap
            // then returns no frame for the same path.
            val videoDuration = getVideoDuration(attr.url)
            if (videoDuration == 0L) {
                clipStart = 0
                startTime = clipStart
            } else if (clipStart >= videoDuration) {
                clipStart %= videoDuration
                startTime = clipStart
            } else {
                startTime = clipStart
            }
            LogUtils.logDebug("getBitmap  calculateStartTime startTime=$startTime  videoDuration=$videoDuration  position= $position")
            if (videoDuration != 0L) {
                startTime += item.duration / 2
                if (startTime >= videoDuration) {
                    startTime %= videoDuration
                }
            }
        }
        return startTime
    }

    /**
     * Reapplies the per-position states saved at drag start to each position between the drag's
     * start and end. A state of 0 clears the deleted mark, 1 clears it and makes that position's
     * clip selectedAttr, and 2 marks the clip deleted once. If the drag reordered mediaList, the
     * marks stay with positions rather than clips: states [2,1,0] for [A,B,C] with the list now
     * [B,C,A] leave B deleted, C selected and A unmarked. Both lists are then redrawn, since
     * scenes point into mediaList by position.
     */
    private fun applyDragOrder(startPos: Int, endPos: Int, tempList: ArrayList<Int>) {
        // The range is inclusive and runs from the smaller to the larger position, so drags in
        // either direction are handled.
        for (i in (if (startPos < endPos) startPos else endPos)..(if (startPos <= endPos) endPos else startPos)) {
            val attr = mediaList[i]
            when (tempList[i]) {
                0 -> deletedClipAttrs.remove(attr)
                1 -> {
                    deletedClipAttrs.remove(attr)
                    selectedAttr = attr
                }
                2 -> if (!deletedClipAttrs.contains(attr)) {
                    deletedClipAttrs.add(attr)
                }
            }
        }
        scenesAdapter?.notifyDataSetChanged()
        mediaAdapter?.notifyDataSetChanged()
    }

    /**
     * Records where a drag starts and what state each clip has. When the item ends at a different
     * position, applyDragOrder reapplies the states and startPos goes back to 0; a drag that ends
     * where it began changes nothing.
     */
    private val dragListener = object : OnItemDragListener {
        private var startPos: Int = 0
        private var tempList: ArrayList<Int> = arrayListOf()

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            startPos = pos
            // The snapshot is taken before anything moves, so tempList holds states by the
            // pre-drag positions.
            fillMediaStates(tempList)
            onClickEvent("VidEdit_Arrange_Drag_Click")
        }

        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {
            LogUtils.logDebug("OnItemDragListener  onItemDragMoving from: $from to: $to")
        }

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            LogUtils.logDebug("OnItemDragListener  onItemDragEnd startPos:$startPos  pos:$pos")
            if (pos != startPos) {
                applyDragOrder(startPos, pos, tempList)
                startPos = 0
            }
        }
    }

    /**
     * Refills data with one state per mediaList position: 2 for clips in deletedClipAttrs, 1 for
     * the selected clip and 0 otherwise, with the deleted mark winning over selection. add(index,
     * value) appends here, because index equals the list size at each step.
     */
    private fun fillMediaStates(data: ArrayList<Int>) {
        // 重置tempList，按素材状态重新填充
        data.clear()
        mediaList.forEachIndexed { index, item ->
            when {
                deletedClipAttrs.contains(item) -> data.add(index, 2)
                selectedAttr == item -> data.add(index, 1)
                else -> data.add(index, 0)
            }
        }
    }

    /**
     * Each url starting with https, case-insensitive, is replaced by whatever getDownloadRes
     * returns for it. This covers the layout templates for the square, vertical and wide aspects, the lottie attrs
     * and the video masks. Other urls stay as they are.
     */
    private suspend fun checkStyleScenesRes() {
        // Only styleScenes are rewritten; scenes taken from the template or the origin template
        // keep their urls.
        styleScenes.forEach { styleScene ->
            styleScene.layoutTemplate?.getByAspects(AspectsType.AS_SQUARE)?.forEach {
                // 在下载前，描述json文件里的lottieUrl本身会是个在线的url 如果是在线url那么我们要把在线url的展示变成替换成本地形式的url
                val url = it.lottieUrl
                if (!url.isNullOrEmpty() && url.startsWith("https", true)) {
                    val res = BoomingDB.getInstance().templateDao().getDownloadRes(url)
                    it.lottieUrl = res
                }
            }
            styleScene.layoutTemplate?.getByAspects(AspectsType.AS_VERTICAL)?.forEach {
                val url = it.lottieUrl
                if (!url.isNullOrEmpty() && url.startsWith("https", true)) {
                    val res = BoomingDB.getInstance().templateDao().getDownloadRes(url)
                    it.lottieUrl = res
                }
            }
            styleScene.layoutTemplate?.getByAspects(AspectsType.AS_WIDE)?.forEach {
                val url = it.lottieUrl
                if (!url.isNullOrEmpty() && url.startsWith("https", true)) {
                    val res = BoomingDB.getInstance().templateDao().getDownloadRes(url)
                    it.lottieUrl = res
                }
            }
            styleScene.lottieAttrs.forEach { attr ->
                val squareUrl = attr.url?.getByAspects(AspectsType.AS_SQUARE)
                if (!squareUrl.isNullOrEmpty() && squareUrl.startsWith("https", true)) {
                    attr.url?.let {
                        it.setByAspects(AspectsType.AS_SQUARE, BoomingDB.getInstance().templateDao().getDownloadRes(squareUrl))
                    }
                }
                val verticalUrl = attr.url?.getByAspects(AspectsType.AS_VERTICAL)
                if (!verticalUrl.isNullOrEmpty() && verticalUrl.startsWith("https", true)) {
                    attr.url?.let {
                        it.setByAspects(AspectsType.AS_VERTICAL, BoomingDB.getInstance().templateDao().getDownloadRes(verticalUrl))
                    }
                }
                val wideUrl = attr.url?.getByAspects(AspectsType.AS_WIDE)
                if (!wideUrl.isNullOrEmpty() && wideUrl.startsWith("https", true)) {
                    attr.url?.let {
                        it.setByAspects(AspectsType.AS_WIDE, BoomingDB.getInstance().templateDao().getDownloadRes(wideUrl))
                    }
                }
            }
            styleScene.videoMaskAttrs.forEach { videoMaskAttr ->
                val tempUrl = videoMaskAttr.url
                if (!tempUrl.isNullOrEmpty() && tempUrl.startsWith("https", true)) {
                    val url = BoomingDB.getInstance().templateDao().getDownloadRes(tempUrl)
                    videoMaskAttr.url = url
                }
            }
        }
    }

    /**
     * Collects origin-template scenes whose id no current-template scene has, then reverses them
     * so the removedScenes stack hands them back earliest first. Origin [A,B,C,D] with current
     * [A,B] gives [D,C], so the add button takes C before D. Loading then continues with the style
     * scenes.
     */
    private suspend fun fillRemovedScenes() {
        val list = ArrayList<VdScene>()

        originTemplate?.scenes?.let(list::addAll)

        // 去掉当前模板中仍存在的场景
        originTemplate?.scenes?.forEach { vdScene ->
            Constant.vdTemplate.scenes.forEach {
                if (vdScene.id == it.id) {
                    list.remove(vdScene)
                }
            }
        }

        if (list.isNotEmpty()) {
            list.reverse()
            removedScenes.addAll(list)
        }
        loadStyleScenes()
    }

    /**
     * Acts only when the template has fewer scenes than the style. styleScenes then gets the style
     * scenes whose ids no origin-template scene shares, with their https urls swapped for stored
     * ones. It throws when vdStyle or its scene list is null, and otherwise goes on to
     * loadRepeatScenes in both cases.
     */
    private suspend fun loadStyleScenes() {
        if (Constant.vdTemplate.scenes.size < Constant.vdStyle?.scenes?.size ?: throw NullPointerException()) {
            // 保存样式类中的所有 scenes
            val vdStyleScenes = ArrayList<VdScene>()
            Constant.vdStyle?.scenes?.let {
                vdStyleScenes.addAll(it)
            }
            // 在vdStyle中寻找与originTemplates中的id匹配的项，并保存在sceneList中
            val sceneList = ArrayList<VdScene>()
            Constant.vdStyle?.scenes?.forEach { styleScene ->
                originTemplate?.scenes?.forEach { originTemplateScene ->
                    if (styleScene.id == originTemplateScene.id) {
                        sceneList.add(styleScene)
                    }
                }
            }
            // 再次将 originTemplates 和 sceneList
            // 之间的差异保存到数据集中，筛选划分出只存在于vdStyle中却不存在于originTemplates，带到样式场景中的元素
            if (Constant.vdTemplate.scenes.size < vdStyleScenes.size) {
                // removeAll matches by equality against sceneList, whose entries come from the
                // same style scene list.
                vdStyleScenes.removeAll(sceneList)
                styleScenes.addAll(vdStyleScenes)
                LogUtils.logDebug("getStyleScenes styleScenes size=${styleScenes.size}")
                checkStyleScenesRes()
            }
        }
        loadRepeatScenes()
    }

    /**
     * With no style scenes, repeatScenes takes the current template's scenes whose ids are in the
     * style's repeatScene list, in that list's order and each id once. Otherwise it takes the
     * style's own scenes for those ids, then swaps them for origin-template scenes with the same
     * ids, topped up from styleScenes. The swap happens only when exactly one scene per repeat
     * scene results, listing origin matches first. Nothing is added once the activity is
     * finishing, and a preload runs last on the IO dispatcher.
     */
    private suspend fun loadRepeatScenes() {
        if (styleScenes.size == 0) {
            LogUtils.logDebug("repeatScenes.size == ${repeatScenes.size}  Constant.vdStyle?.repeatScene=${Constant.vdStyle?.repeatScene?.size}  removedSceneList.size=${removedScenes.size}")
            Constant.vdStyle?.repeatScene?.forEachIndexed { index, currentRepeatId ->
                if (!isFinishing && !isDestroyed) {
                    LogUtils.logDebug("repeatScenes.size  >>> forEachIndexed $index  id=$currentRepeatId")
                    Constant.vdTemplate?.scenes?.forEach {
                        if (!isFinishing && !isDestroyed && it.id == currentRepeatId && !repeatSceneIds.contains(currentRepeatId)) {
                            repeatSceneIds.add(currentRepeatId)
                            repeatScenes.add(it)
                        }
                    }
                }
            }
            LogUtils.logDebug("repeatScenes.size == ${repeatScenes.size}")
        } else {
            Constant.vdStyle?.repeatScene?.forEach { currentRepeatId ->
                if (!isFinishing && !isDestroyed) {
                    Constant.vdStyle?.scenes?.forEach {
                        if (!isFinishing && !isDestroyed) {
                            if (it.id == currentRepeatId) {
                                repeatSceneIds.add(currentRepeatId)
                                repeatScenes.add(it)
                            }
                        }
                    }

                }
            }
            val reScenes = arrayListOf<VdScene>()
            repeatScenes.forEach { repeatScene ->
                originTemplate?.scenes?.forEach {
                    if (repeatScene.id == it.id) {
                        reScenes.add(it)
                    }
                }
            }
            if (reScenes.size != repeatScenes.size) {
                repeatScenes.forEach { repeatScene ->
                    styleScenes.forEach {
                        if (repeatScene.id == it.id) {
                            reScenes.add(it)
                        }
                    }
                }
            }
            if (reScenes.size == repeatScenes.size) {
                repeatScenes.clear()
                repeatScenes.addAll(reScenes)
            }
        }
        lifecycleScope.launch(Dispatchers.IO) {
            preloadScenes()
        }
    }

    override fun initListener() {
        if (actionKey == 2) {
            // A tap on a scene showing another clip stretches the selected clip's run of scenes to
            // reach it. A tap on a scene already using the selected clip shrinks the run back
            // toward its starting range by restoring original clips.
            scenesAdapter?.setOnItemClickListener { adapter, view, position ->
                val mediaIndex = view.tag as Int
                // 存有当前位置对应的mediaIndex的一段索引范围
                val currentSceneFirstIndex = sceneMediaIndexes.indexOf(mediaIndex)
                val currentSceneLastIndex = sceneMediaIndexes.lastIndexOf(mediaIndex)
                val currentClip = mediaList[mediaIndex]
                // mediaList中选中的selectedItem的范围
                val selectedIndex = mediaList.indexOf(selectedAttr)
                val selectedFirstIndex = sceneMediaIndexes.indexOf(selectedIndex)
                val selectedLastIndex = sceneMediaIndexes.lastIndexOf(selectedIndex)

                if (currentClip.id != selectedAttr?.id) {
                    // A tap before the run gives the selected clip to each scene from the tapped
                    // one up to just before the run. With the run at 2..3, a tap on 0 assigns
                    // scenes 0 and 1, and the redraw covers the tapped scene through the run's
                    // last scene.
                    if (position < selectedFirstIndex) {
                        val deltaX = selectedFirstIndex - position
                        if (deltaX == 1) {
                            assignSceneMedia(position, selectedIndex)
                        }
                        if (deltaX > 1) {
                            for (i in position until selectedFirstIndex) {
                                assignSceneMedia(i, selectedIndex)
                            }
                        }
                        adapter.notifyItemRangeChanged(position, selectedLastIndex - position + 1)
                    }
                    if (position > selectedLastIndex) {
                        val deltaX = position - selectedLastIndex
                        moveSceneRange(deltaX, position, selectedIndex, selectedLastIndex + 1, position, selectedFirstIndex, position - selectedFirstIndex + 1)
                    }
                } else {
                    // A tap inside the stretched run, before its starting first scene, restores
                    // scenes from the run's current start through the tapped one. With a run that
                    // started at 2..3 and now spans 0..3, tapping 1 restores scenes 0 and 1.
                    if (position < selectFirstIndex) {
                        if (selectedFirstIndex <= position) {
                            for (i in selectedFirstIndex..position) {
                                restoreSceneMedia(i)
                            }
                        }
                    }
                    // The same applies after the starting last scene: scenes from the tapped one
                    // to the run's current end are restored.
                    if (position > selectLastIndex) {
                        if (position <= selectedLastIndex) {
                            for (i in position..selectedLastIndex) {
                                restoreSceneMedia(i)
                            }
                        }
                    }
                }
            }
        } else {
            // Adds one scene at the end, up to 15 scenes. Each addition appends a clip index for
            // the new scene and adds the scene's duration to the total; which pool the scene comes
            // from is traced in the branches below.
            findViewById<ImageView>(R.id.add_btn).setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                onClickEvent("VidEdit_Scenes_Increase_Click")
                var size = scenesAdapter?.data?.size ?: 0
                if (size >= 15) {
                    return@setOnClickListener
                }
                lifecycleScope.launch {
                    // With fewer than two style scenes, the pools are loaded first if styleScenes
                    // and repeatScenes are both empty. When exactly one removed scene or exactly
                    // one style scene exists, the last removed scene is added if there is one,
                    // else the style scene. styleScenes is cleared either way and the click ends.
                    // Two or more removed scenes with no style scene fall through to the repeat
                    // rotation.
                    if (styleScenes.size < 2) {
                        if (styleScenes.isEmpty() && repeatScenes.isEmpty()) {
                            loadStyleScenes()
                        }
                        // 如果就一个 removeScene 就不为空
                        var removeScene: VdScene? = null
                        if (removedScenes.size == 1 || styleScenes.size == 1) {
                            if (removedScenes.size > 0) {
                                removeScene = removedScenes.removeAt(removedScenes.size - 1)
                            }
                            updateUIForEdit()
                            scenesAdapter?.apply {
                                if (removeScene != null) {
                                    addData(removeScene)
                                    styleScenes.clear()
                                } else if (styleScenes.size == 1) {
                                    addData(styleScenes[0])
                                    styleScenes.clear()
                                }
                                size = data.size
                                val clipAttr = getClipAttrForScene(size, size + 1)
                                // Appending the new scene's clip index keeps sceneMediaIndexes at
                                // one entry per scene; the entry is -1 when that clip is not in
                                // mediaList.
                                sceneMediaIndexes.add(mediaList.indexOf(clipAttr))
                                totalDuration += data[size - 1].duration.toDouble()
                                showTotalTime(totalDuration)
                            }
                            return@launch
                        }
                    }
                    if (styleScenes.isNotEmpty()) {
                        updateUIForEdit()
                        scenesAdapter?.apply {
                            addData(styleScenes[0])
                            styleScenes.removeAt(0)
                            size = data.size
                            val clipAttr = getClipAttrForScene(size, size + 1)
                            sceneMediaIndexes.add(mediaList.indexOf(clipAttr))
                            // Once the style scenes run out, initRepeatIndex decides where the
                            // repeat rotation continues, based on the scenes now in the list.
                            if (styleScenes.isEmpty()) {
                                initRepeatIndex()
                            }
                            totalDuration += data[size - 1].duration.toDouble()
                            showTotalTime(totalDuration)
                        }
                    } else if (repeatScenes.size > 0) {
                        // The repeat rotation takes the template scenes from repeatIndex up to the
                        // count read at the start of the click. It applies repeat-scene attrs to
                        // matching ones, appends the last resulting scene and then advances
                        // repeatIndex.
                        lifecycleScope.launch {
                            val scene = scenesAdapter?.data?.get(repeatIndex)
                            updateUIForEdit()
                            if (scene != null) {
                                scenesAdapter?.apply {
                                    // 如果删除场景的操作一上来就大于初始场景就直接修改成最开始的场景
                                    if (size >= sceneCount) {
                                        repeatIndex = 0
                                    }
                                    // oldDeleteScenes is a subList view, so assigning its entries
                                    // below also replaces those entries in the template's own
                                    // scene list.
                                    val oldDeleteScenes = Constant.getTemplate().scenes.subList(repeatIndex, minOf(size, Constant.getTemplate().scenes.size))
                                    // 如果大于scene上一次删除的scene的size
                                    if (oldDeleteScenes.size >= repeatScenes.size) {
                                        // When the window holds at least as many scenes as
                                        // repeatScenes, each scene whose id matches a repeat scene
                                        // is replaced by a deep copy carrying that repeat scene's
                                        // text, lottie and logo attrs.
                                        oldDeleteScenes.forEachIndexed { index, oldDeleteScene ->
                                            repeatScenes.forEachIndexed { _, repeatScene ->
                                                if (oldDeleteScene.id == repeatScene.id) {
                                                    oldDeleteScenes[index] = oldDeleteScene.deepClone()
                                                    oldDeleteScenes[index].textAttrs = repeatScene.textAttrs
                                                    oldDeleteScenes[index].lottieAttrs = repeatScene.lottieAttrs
                                                    oldDeleteScenes[index].logoAttrs = repeatScene.logoAttrs
                                                }
                                            }
                                        }
                                        tempScenes.clear()
                                        tempScenes.addAll(oldDeleteScenes)
                                    } else {
                                        // Otherwise one entry is added per pair of window scene
                                        // and repeat scene: the repeat scene on an id match, else
                                        // the repeat scene at repeatIndex. Only the last entry is
                                        // used. Example: window [S] with S's id equal to R1,
                                        // repeatScenes [R1,R2] and repeatIndex 0 give [R1,R1], so
                                        // R1 is added.
                                        oldDeleteScenes.forEachIndexed { index, deleteScene ->
                                            repeatScenes.forEachIndexed { index2, item2 ->
                                                if (deleteScene.id == item2.id) {
                                                    tempScenes.add(item2)
                                                } else {
                                                    val tempScene = repeatScenes[repeatIndex % repeatScenes.size]
                                                    tempScenes.add(tempScene)
                                                }
                                            }
                                        }
                                    }
                                    // Only the last gathered scene is added, and tempScenes is
                                    // emptied so the next click starts fresh.
                                    addData(tempScenes[tempScenes.size - 1])
                                    tempScenes.clear()
                                    size = data.size
                                    // 最后一个数据（待渲染的场景）不需要再额外 + 1，因为当前这个已经是新的场景
                                    val clipAttr = getClipAttrForScene(size, size)
                                    sceneMediaIndexes.add(mediaList.indexOf(clipAttr))
                                    val curTime = data[size - 1].duration.toDouble()
                                    totalDuration += curTime
                                    showTotalTime(totalDuration)
                                }
                            }
                            // The rotation advances after each repeat addition and wraps at the
                            // end of repeatScenes.
                            ++repeatIndex
                            if (repeatIndex >= repeatScenes.size) {
                                repeatIndex = 0
                            }
                        }
                    }
                }
            }
            // Removes the second-to-last scene, so the last scene keeps its place, and never goes
            // below one scene. The removed scene goes onto the removedScenes stack and its clip
            // index is dropped.
            findViewById<ImageView>(R.id.remove_btn).setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                onClickEvent("VidEdit_Scenes_Lessen_Click")
                var oldSize = scenesAdapter?.data?.size ?: 0
                // 场景数不超过初始场景数时重置轮询索引
                if (oldSize <= sceneCount) {
                    repeatIndex = 0
                }
                if (oldSize <= 1) return@setOnClickListener
                val oldDeleteSize = oldSize - 2
                scenesAdapter?.apply {
                    (data.removeAt(oldDeleteSize).also {
                        removedScenes.add(it)
                        totalDuration -= it.duration.toDouble()
                        showTotalTime(totalDuration)
                    })
                }
                // Recording the index makes saveEdits count the removal as a change. A clip no
                // scene uses any more is marked deleted once and its thumbnail redrawn.
                val removeMediaIndex = sceneMediaIndexes.removeAt(oldDeleteSize)
                rearrangedIndexes.add(removeMediaIndex)
                if (sceneMediaIndexes.indexOf(removeMediaIndex) == -1) {
                    if (!deletedClipAttrs.contains(mediaList[removeMediaIndex])) {
                        deletedClipAttrs.add(mediaList[removeMediaIndex])
                    }
                    mediaAdapter?.notifyItemChanged(removeMediaIndex)
                    // If the clip that lost its last scene was the selected one, the selection
                    // moves to the clip before it, or to index 0 when it was at 1. At index 0 it
                    // moves to the position after selectedAttrCopy when more scenes existed, and
                    // otherwise stays at 0.
                    if (mediaList[removeMediaIndex] == selectedAttr) {
                        val newSelectedIndex = if (removeMediaIndex > 0) {
                            if (removeMediaIndex > 1) removeMediaIndex - 1 else 0
                        } else if (removeMediaIndex + 1 < oldSize) {
                            mediaList.indexOf(selectedAttrCopy) + 1
                        } else {
                            0
                        }
                        selectedAttr = mediaList[newSelectedIndex]
                    }
                }
                // Example: 5 scenes before the click means index 3 is removed. Item 3 is reported
                // removed and items 2 and 3 changed, so the neighbours of the gap redraw; with one
                // scene left, only item 0 is redrawn.
                val changedCount = if ((scenesAdapter?.data?.size ?: throw NullPointerException()) > 1) 2 else 1
                val changedStart = if ((scenesAdapter?.data?.size ?: throw NullPointerException()) > 1) oldDeleteSize - 1 else 0
                scenesAdapter?.notifyItemRemoved(oldDeleteSize)
                scenesAdapter?.notifyItemRangeChanged(changedStart, changedCount)
                updateUIForEdit()
            }
        }
    }

    /**
     * Sets both buttons from the adapter's current count: add is enabled below 15 scenes and
     * remove above 1.
     */
    private fun updateUIForEdit() {
        findViewById<ImageView>(R.id.add_btn).isEnabled = (scenesAdapter?.data?.size ?: throw NullPointerException()) < 15
        findViewById<ImageView>(R.id.remove_btn).isEnabled = (scenesAdapter?.data?.size ?: throw NullPointerException()) > 1
    }

    /**
     * Decodes a frame on the IO dispatcher and returns null when the video length is 0. An offset
     * past the end is wrapped by the length, so 9000 in a 4000 video becomes 1000.
     */
    suspend fun getBitmap(path: String?, startTime: Long): Bitmap? =
        withContext(Dispatchers.IO) {
            val videoDuration = getVideoDuration(path)
            if (videoDuration == 0L) return@withContext null
            val time = if (startTime >= videoDuration) startTime % videoDuration else startTime
            VideoEngine.getSnapShot(application, path, time, false)
        }

    /**
     * This runs on every stop, and clears vdStyle and the adapters only when the activity finishes.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            Constant.vdStyle = null
            releaseResources()
        }
    }

    /**
     * Drops the selection, parsed origin template, adapters and JSON so they are not held after
     * the activity finishes; System.gc() only requests a collection.
     */
    fun releaseResources() {
        selectedAttrCopy = null
        selectedAttr = null
        originTemplate = null
        mediaAdapter = null
        scenesAdapter = null
        originTemplateJson = null
        System.gc()
    }

    // 总时长（毫秒）
    var totalDuration = 0.0
    /**
     * Position in mediaList of the clip passed by startForArrange; initData uses it once to pick
     * selectedAttr.
     */
    private var selectedAttrIndex = 0
    /**
     * Scratch list for the add button's repeat branch, emptied after each use.
     */
    private val tempScenes = ArrayList<VdScene>()
}
