/*
 * Converts an edited VdTemplate into the objects the video engine consumes: overlay Layers, clip
 * Scenes, a Music list and a VideoConfig sized for the template ratio. buildLayers asks
 * buildTrackData for tracks. buildTrackData gathers video masks, the selected layout, Lottie,
 * effect and text/logo attrs of every scene into SceneItems placed on a running scene start time,
 * sorts them by hierarchy and turns each into TrackData. It then packs runs of drawable tracks
 * into MultiTrackData, while effect and mask tracks stay on their own. buildLayers maps each track
 * to an EffectInfo, a PipInfo or a LottieInfo whose frame callback paints its grouped items into
 * one shared bitmap. buildScenes relies on buildSceneClipIndexes to find the clip for each scene
 * and builds one engine Scene per scene, with a blank placeholder where there is no clip.
 */
package com.cylerix.android.booming.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log
import android.widget.Toast
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.model.EffectTypeMap
import com.cylerix.android.booming.model.TransitionTypeMap
import com.cylerix.android.booming.template.model.DrawTrackData
import com.cylerix.android.booming.template.model.EffectTrackData
import com.cylerix.android.booming.template.model.LayoutTemplateItem
import com.cylerix.android.booming.template.model.LottieDrawableTrackData
import com.cylerix.android.booming.template.model.LottieTrackData
import com.cylerix.android.booming.template.model.MaskTrackData
import com.cylerix.android.booming.template.model.MaskTrackDataWrapper
import com.cylerix.android.booming.template.model.MultiTrackData
import com.cylerix.android.booming.template.model.Template
import com.cylerix.android.booming.template.model.TrackData
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.cylerix.android.booming.template.model.scene.attr.EffectAttr
import com.cylerix.android.booming.template.model.scene.attr.LottieAttr
import com.cylerix.android.booming.template.model.scene.attr.VideoMaskAttr
import com.cylerix.android.booming.widget.drawer.EditElement
import com.syvitia.video.engine.exception.InvalidArgumentException
import com.syvitia.video.engine.listener.LottieCanvas
import com.syvitia.video.engine.listener.OnLottieListener
import com.syvitia.video.engine.model.BlendMode
import com.syvitia.video.engine.model.EffectInfo
import com.syvitia.video.engine.model.FilterInfo
import com.syvitia.video.engine.model.FilterType
import com.syvitia.video.engine.model.Layer
import com.syvitia.video.engine.model.LottieInfo
import com.syvitia.video.engine.model.MediaObject
import com.syvitia.video.engine.model.MediaType
import com.syvitia.video.engine.model.Music
import com.syvitia.video.engine.model.PipInfo
import com.syvitia.video.engine.model.Scene
import com.syvitia.video.engine.model.Transition
import com.syvitia.video.engine.model.VideoConfig
import java.io.File
import java.io.FileInputStream
import kotlin.math.min
import com.cylerix.android.booming.utils.FileUtils.isImageFile
import com.cylerix.android.booming.utils.FileUtils.isVideoFile

/**
 * 负责根据编辑数据创建视频引擎所需要的Track
 *
 */
object VideoTrackBuilder {

    /**
     * Only logs a failed composition load; the LottieDrawable it belongs to then never gets a
     * composition, so the frame callback skips it on every frame.
     */
    private object LottieErrorListener : LottieListener<Throwable> {
        override fun onResult(e: Throwable) {
            e.message == "Use JsonReader.setLenient(true) to accept malformed JSON at path \$"
            Log.d("VideoEngineManager", "getEngineLayer: $e")
        }
    }

    /**
     * 收集视频蒙版信息
     */
    private fun collectVideoMasks(scenes: List<VdScene>): List<SceneItem> {
        // Mask items in the order they are found, later regrouped by hierarchy and blend mode.
        val videoMasks = ArrayList<SceneItem>()

        // Absolute start of the current scene on the whole timeline, the sum of the durations of
        // all earlier scenes.
        var startTime = 0L

        scenes.forEach { scene ->
            scene.videoMaskAttrs.forEach { videoMask ->
                // 过滤无效的蒙版路径
                if (videoMask.url.isNullOrEmpty()) {
                    // A mask with a null or empty url is dropped here, which is what lets
                    // buildTrackData later read videoMask.url with !!.
                    return@forEach
                }

                videoMasks.add(SceneItem(videoMask.hierarchy, videoMask, startTime, scene.duration))
            }

            startTime += scene.duration
        }

        // sortBy is stable, so masks with equal hierarchy keep their scene order, and the grouping
        // below depends on equal hierarchies being adjacent.
        if (videoMasks.size > 1) {
            // 蒙版按照图层级别进行排序
            videoMasks.sortBy { it.hierarchy }
        }

        // The previous item in sorted order, used to tell whether the current mask starts a new
        // hierarchy.
        var preMask: SceneItem? = null

        // One map per distinct hierarchy, keyed by blend mode; each value list becomes one mask
        // group. Example: hierarchies [1,1,2] with blend modes [1,3,1] give {1:[a],3:[b]} and
        // {1:[c]}, so there are three groups, while two masks of hierarchy 2 and blend mode 1 from
        // different scenes end up in one group.
        val supportMask = mutableListOf<MutableMap<Int, MutableList<SceneItem>>>()

        videoMasks.forEach { item ->
            val videoMask = item.any as VideoMaskAttr

            if (preMask == null) {
                supportMask.add(mutableMapOf(videoMask.blendMode to mutableListOf(item)))
            } else {
                // 两个蒙版图层级别相同时表明可以合并
                if (preMask!!.hierarchy == item.hierarchy) {
                    if (supportMask.last().keys.contains(videoMask.blendMode)) {
                        supportMask.last()[videoMask.blendMode]?.add(item)
                    } else {
                        supportMask.last()[videoMask.blendMode] = mutableListOf(item)
                    }
                } else {
                    supportMask.add(mutableMapOf(videoMask.blendMode to mutableListOf(item)))
                }
            }

            preMask = item
        }

        // Flattens the maps into plain groups, ordered by hierarchy.
        val groups = ArrayList<List<SceneItem>>()

        supportMask.forEach {
            groups.addAll(it.values)
        }

        // Each group becomes a SceneItem that holds the whole list, so buildTrackData sees a List
        // of SceneItem and builds a MaskTrackDataWrapper from it.
        return groups.map { list ->
            var minEndTime = Long.MAX_VALUE
            var minHierarchy = 0
            list.forEach { scene ->
                val videoMask = scene.any as VideoMaskAttr
                // Despite its name, this keeps the earliest absolute mask start, scene start plus
                // the mask's own start time, and that value becomes the group's sceneStartTime.
                minEndTime = min(minEndTime, (scene.sceneStartTime + videoMask.startTime))
                // All items in a group share one hierarchy, so the last item's value is the
                // group's hierarchy.
                minHierarchy = videoMask.hierarchy
            }
            SceneItem(minHierarchy, list, minEndTime, 0)
        }
    }

    /**
     * 创建所有的Track
     */
    @JvmStatic
    @Throws(Exception::class)
    fun buildLayers(template: VdTemplate): ArrayList<Layer> {
        // Filled in track order, which is the hierarchy order produced by buildTrackData.
        val engineLayers = ArrayList<Layer>()

        val aspectRatio = template.curAspectRatio

        val tracks = buildTrackData(template, aspectRatio)

        // The template palette recolors every Lottie composition loaded below.
        val paletteColors = ColorPaletteUtils.getPaletteColors(template)

        tracks.forEach { track ->
            when (track) {
                is EffectTrackData -> {
                    engineLayers.add(
                        EffectInfo(track.type).setTimeRange(
                            track.startTime,
                            track.startTime + track.duration
                        )
                    )
                }
                is MaskTrackDataWrapper -> {
                    // The media sequence played by one picture-in-picture mask layer.
                    val pipMakes = ArrayList<MediaObject>()

                    // Sorting by absolute start lets gaps between consecutive masks be found by
                    // comparing with the previous end.
                    val items = track.data.sortedBy { it.startTime }

                    // Absolute end of the previous mask, its start plus its clip length.
                    var lastEndTime = 0L
                    items.forEachIndexed { index, maskTrackData ->
                        if (index > 0 && lastEndTime < maskTrackData.startTime) {
                            pipMakes.add(
                                MediaObject(MediaType.MEDIA_IMAGE_TYPE, "", BlendMode.MASK_SIMPLE)
                                    .setDuration(maskTrackData.startTime - lastEndTime)
                                    .setStartTime(lastEndTime)
                            )
                        }

                        var mediaType = MediaType.MEDIA_IMAGE_TYPE
                        // The mask source is played as video only when the path is recognised as a
                        // video file, otherwise as an image.
                        if (isVideoFile(maskTrackData.filePath)) {
                            mediaType = MediaType.MEDIA_VIDEO_TYPE
                        }
                        LogUtils.logDebug(
                            Constant.getTemplate().templateId.toString()
                                    + "  maskTrackData.filePath=" + maskTrackData.filePath
                                    + "  >>> mediaType =" + mediaType
                        )
                        // Length is the clip window endClipTime minus startClipTime, and the start
                        // passed is the clip start inside the source file.
                        pipMakes.add(
                            MediaObject(
                                mediaType,
                                maskTrackData.filePath,
                                maskTrackData.blendMode
                            ).setDuration(maskTrackData.clipEndTime - maskTrackData.clipStartTime)
                                .setStartTime(maskTrackData.clipStartTime)
                        )

                        lastEndTime =
                            maskTrackData.startTime +
                                    (maskTrackData.clipEndTime - maskTrackData.clipStartTime)
                    }

                    // The layer is anchored at the wrapper's start, the earliest mask start of the
                    // group.
                    engineLayers.add(PipInfo(pipMakes).setStartTime(track.startTime))
                }
                is MultiTrackData -> {
                    // Lottie
                    try {
                        // The shared bitmap has the output size for the current aspect ratio, and
                        // every item of this group is painted into it on each frame.
                        val videoSize = Constant.getSizeForOrientation(aspectRatio)

                        val bitmap = Bitmap.createBitmap(
                            videoSize[0],
                            videoSize[1],
                            Bitmap.Config.ARGB_8888
                        )

                        val canvas = Canvas(bitmap)

                        // Lottie tracks are swapped for LottieDrawableTrackData holding a
                        // drawable; other tracks such as DrawTrackData pass through unchanged.
                        val items = track.data.map { item ->
                            var data = item
                            if (item is LottieTrackData) {
                                val lottieDrawable = LottieDrawable()

                                val lottieFile = File(item.filePath)
                                // If the file is missing, no load is started and the drawable
                                // stays without a composition, so it is never drawn.
                                if (lottieFile.exists()) {
                                    // The composition loads asynchronously, so the drawable can be
                                    // empty for the first frames until this listener runs.
                                    val task = LottieCompositionFactory.fromJsonInputStream(
                                        FileInputStream(lottieFile),
                                        item.filePath
                                    )
                                    // Applies the palette colors and sets the bounds to the
                                    // composition's intrinsic size; those bounds are later scaled
                                    // to the bitmap.
                                    task.addListener { composition ->
                                        lottieDrawable.setComposition(composition)
                                        val colorHelper = LottieColorHelper()
                                        colorHelper.setLayerCallbacks(lottieDrawable)
                                        colorHelper.setColorCallbacks(lottieDrawable, paletteColors)
                                        colorHelper.setStrokeAndFillColors(lottieDrawable, paletteColors)
                                        lottieDrawable.setBounds(
                                            0, 0,
                                            lottieDrawable.intrinsicWidth,
                                            lottieDrawable.intrinsicHeight
                                        )
                                    }
                                    task.addFailureListener(LottieErrorListener)
                                }

                                data = LottieDrawableTrackData(
                                    item.startTime,
                                    item.clipStartTime,
                                    item.clipEndTime,
                                    lottieDrawable,
                                    item.allDuration
                                )
                            }

                            return@map data
                        }

                        // Both objects are allocated once and reused for every item on every
                        // frame.
                        val matrix = Matrix()
                        val rectF = RectF()

                        engineLayers.add(
                            LottieInfo().setOnLottieListener(object : OnLottieListener {
                                override fun onDrawFrame(
                                    canvas1: LottieCanvas?,
                                    position: Long
                                ) {
                                    // Clears to fully transparent so content from the previous
                                    // frame does not remain.
                                    bitmap.eraseColor(0)

                                    // Items are painted in list order, that is by hierarchy, so
                                    // later items are drawn over earlier ones.
                                    items.forEach { item ->
                                        when (item) {
                                            is LottieDrawableTrackData -> {
                                                val lottieDrawable = item.lottieDrawable
                                                // A drawable whose composition is not ready is skipped
                                                // for this frame. Later items are still drawn, and
                                                // canvas1 still receives the bitmap for this position.
                                                if (lottieDrawable.composition == null) {
                                                    return@forEach
                                                }

                                                // Length of the visible clip window in the
                                                // animation.
                                                val clipDuration = item.clipEndTime - item.clipStartTime

                                                // 判断是否在Lottie的显示时间段 || 是否是最后一帧
                                                if (position >= item.startTime && position < item.startTime + clipDuration
                                                    || position == item.allDuration
                                                ) {
                                                    // Maps timeline time to animation time. Example:
                                                    // startTime 2000, clipStartTime 500 and position
                                                    // 3000 give 1500; with a composition duration of
                                                    // 3000 the progress is 0.5.
                                                    val currentFrame =
                                                        (position - item.startTime + item.clipStartTime).toFloat()
                                                    val fullDurationProgress =
                                                        currentFrame / lottieDrawable.composition.duration
                                                    lottieDrawable.progress = fullDurationProgress

                                                    LogUtils.logDebug(
                                                        " lottieDrawable.draw progress  " + lottieDrawable.progress
                                                    )

                                                    // save/restore keeps this item's transform from
                                                    // reaching the next item drawn on the shared canvas.
                                                    canvas.save()

                                                    matrix.reset()
                                                    rectF.set(
                                                        0f, 0f,
                                                        bitmap.width.toFloat(),
                                                        bitmap.height.toFloat()
                                                    )
                                                    // Fits the drawable bounds into the whole bitmap,
                                                    // centred and keeping the aspect ratio.
                                                    matrix.setRectToRect(
                                                        RectF(lottieDrawable.bounds), rectF,
                                                        Matrix.ScaleToFit.CENTER
                                                    )

                                                    canvas.concat(matrix)

                                                    lottieDrawable.draw(canvas)
                                                    canvas.restore()
                                                }
                                            }
                                            is DrawTrackData -> {
                                                // Absolute start of the scene the elements belong
                                                // to; element windows are measured from it.
                                                val relativeSceneStartTime = item.sceneStartTime

                                                item.element.forEach { element ->
                                                    val animation = element.getAnimation()

                                                    // 没有动画时在场景时间段内直接绘制
                                                    if (animation == null) {
                                                        // An element without animation is drawn at time 0
                                                        // for the whole scene, and also on the final frame
                                                        // of the video.
                                                        if (position >= relativeSceneStartTime
                                                            && position < relativeSceneStartTime + item.sceneDuration
                                                            || position == item.allDuration
                                                        ) {
                                                            element.drawAnimated(canvas, 0)
                                                        }

                                                        return@forEach
                                                    }

                                                    val startTime = animation.startTime // 动画的开始时间
                                                    val endTime = animation.endTime // 动画的结束时间

                                                    // Animation times are relative to the scene.
                                                    // Example: scene start 4000 and animation 500..1500
                                                    // draw for positions 4500 to 5499, with element
                                                    // times 500 to 1499.
                                                    if (position >= relativeSceneStartTime + startTime
                                                        && position < relativeSceneStartTime + endTime
                                                        || position == item.allDuration
                                                    ) {
                                                        val currentFrameMs =
                                                            position - relativeSceneStartTime

                                                        canvas.save()
                                                        element.drawAnimated(
                                                            canvas, currentFrameMs
                                                        )
                                                        canvas.restore()
                                                    }
                                                }
                                            }
                                            else -> {
                                                // do nothing
                                            }
                                        }

                                    }

                                    // The bitmap is handed over even when nothing was drawn, so
                                    // the layer shows transparency for that position.
                                    canvas1?.drawBitmap(bitmap)
                                }

                            })
                        )
                    } catch (e: Exception) {
                        // Any failure while building this Lottie layer, such as bitmap allocation,
                        // drops only this layer; the other tracks are still added.
                        e.printStackTrace()
                    }
                }
                else -> {}
            }
        }

        return engineLayers
    }

    /**
     * 收集所有的轨道数据
     */
    private fun buildTrackData(
        template: VdTemplate,
        aspectRatio: Int,
    ): List<TrackData> {
        val scenes = template.scenes

        val trackList = ArrayList<TrackData>()

        // Running absolute start of each scene. After the loop it holds the total of all scene
        // durations, which later tracks receive as their allDuration.
        var sceneStartTime = 0L

        val sizeForOrientation = Constant.getSizeForOrientation(aspectRatio)
        val videoWidth = sizeForOrientation[0]
        val videoHeight = sizeForOrientation[1]

        val paletteColors = ColorPaletteUtils.getPaletteColors(template)

        // Lottie加蒙版
        val sceneDrawers = ArrayList<SceneItem>()

        // 收集视频蒙版信息
        sceneDrawers.addAll(collectVideoMasks(scenes))

        scenes.forEachIndexed { _, scene ->
            val sceneItems = ArrayList<EditElement>()

            // Ends up as the hierarchy of the last visible, non-custom text attr; logos do not
            // change it, and it stays 0 when no text qualifies.
            var hierarchy = 0

            // Drawer
            scene.textAttrs?.let { textAttrs ->
                textAttrs
                    .filter { !it.isGone && !it.isCustom }
                    .forEach { attr ->
                        hierarchy = attr.hierarchy
                        val drawer = AttrFactory.createTextDrawer(
                            attr,
                            aspectRatio,
                            videoWidth,
                            videoHeight,
                            paletteColors
                        )

                        sceneItems.add(drawer)
                    }
            }

            scene.logoAttrs?.forEach { logoAttr ->
                if (logoAttr.imgUrl.isNullOrEmpty()) {
                    // A logo without an image url is skipped.
                    return@forEach
                }

                val drawer = AttrFactory.createLogoDrawer(
                    logoAttr,
                    aspectRatio,
                    videoWidth,
                    videoHeight,
                    paletteColors
                )

                sceneItems.add(drawer)
            }

            // Lottie
            scene.layoutTemplate?.getByAspects(aspectRatio)?.forEach drawer@{ layer ->
                if (layer.id != scene.curSelLayoutRefId?.getByAspects(aspectRatio)) {
                    return@drawer
                }

                sceneDrawers.add(
                    SceneItem(
                        layer.hierarchy,
                        layer,
                        sceneStartTime,
                        scene.duration
                    )
                )
            }

            addLayers(scene.lottieAttrs, sceneDrawers, sceneStartTime, scene.duration)

            // 编辑
            addLayers(scene.effectAttrs, sceneDrawers, sceneStartTime, scene.duration)

            // 文字、图片
            if (sceneItems.isNotEmpty()) {
                sceneDrawers.add(SceneItem(
                    hierarchy,
                    sceneItems,
                    sceneStartTime,
                    scene.duration
                ))
            }

            sceneStartTime += scene.duration
        }

        // Stable sort by hierarchy; for equal hierarchy the insertion order holds: masks, then per
        // scene the layout, Lottie, effects and drawers.
        if (sceneDrawers.size > 1) {
            // 按照图层级别排序
            sceneDrawers.sortBy { it.hierarchy }
        }

        sceneDrawers.forEach { item ->
            when (val attr = item.any) {
                is LottieAttr -> {
                    val lottieTrackData = LottieTrackData(
                        item.sceneStartTime + attr.startTime,
                        attr.startClipTime,
                        attr.endClipTime,
                        attr.url.getByAspects(aspectRatio),
                        sceneStartTime,
                    )

                    trackList.add(lottieTrackData)
                }
                is EffectAttr -> {
                    val duration = attr.endClipTime - attr.startClipTime

                    // The type indexes EffectTypeMap.types; an index out of range yields null and
                    // the effect is dropped.
                    val effectType = EffectTypeMap.types.getOrNull(attr.type)

                    if (effectType != null) {
                        val trackData = EffectTrackData(
                            item.sceneStartTime + attr.startTime,
                            duration,
                            effectType,
                            sceneStartTime,
                        )

                        trackList.add(trackData)
                    }
                }
                is LayoutTemplateItem -> {
                    val lottieUrl = attr.lottieUrl
                    // A layout layer without a Lottie url adds no track.
                    if (lottieUrl != null) {
                        val trackData = LottieTrackData(
                            item.sceneStartTime + attr.startTime,
                            attr.startClipTime,
                            attr.endClipTime,
                            lottieUrl,
                            sceneStartTime,
                        )

                        trackList.add(trackData)
                    }
                }
                is List<*> -> {

                    // Every list that reaches here holds at least one item, because drawer lists
                    // are only added when non-empty and mask groups are built from one-item lists
                    // that only grow.
                    if (attr.first() is EditElement) {
                        trackList.add(
                            DrawTrackData(
                                attr as List<EditElement>,
                                videoWidth,
                                videoHeight,
                                item.sceneStartTime,
                                item.sceneDuration,
                                sceneStartTime
                            )
                        )
                    } else if (attr.first() is SceneItem) {
                        val maskTrackDatas = attr.map {
                            val maskItem = it as SceneItem
                            val videoMask = maskItem.any as VideoMaskAttr

                            MaskTrackData(
                                maskItem.sceneStartTime + videoMask.startTime,
                                videoMask.startClipTime,
                                videoMask.endClipTime,
                                videoMask.url!!,
                                videoMask.blendMode.toBlendMode(),
                                sceneStartTime
                            )
                        }

                        // Earliest mask start of the group, computed in collectVideoMasks.
                        val startTime = item.sceneStartTime

                        val maskTrackDataWrapper =
                            MaskTrackDataWrapper(startTime, maskTrackDatas)

                        trackList.add(maskTrackDataWrapper)

                    }

                }
            }
        }

        val multiTypesTrackList = arrayListOf<TrackData>()

        // Receives drawable tracks until an effect or mask track ends the run.
        var multiTrackData = MultiTrackData()

        // Effect与蒙版轨道之后的其它轨道需要放入新的MultiTrackData
        var startNewTrack = true

        // Example: [Lottie, Draw, Effect, Lottie] becomes [Multi(Lottie, Draw), Effect,
        // Multi(Lottie)], so drawable layers never merge across an effect or mask layer and the
        // hierarchy order is kept.
        trackList.forEach {
            if (it is EffectTrackData || it is MaskTrackDataWrapper) {
                // Effect与蒙版轨道单独存放
                multiTypesTrackList.add(it)
                startNewTrack = true
            } else {
                if (startNewTrack) {
                    multiTrackData = MultiTrackData()
                    multiTypesTrackList.add(multiTrackData)
                }
                multiTrackData.data.add(it)
                startNewTrack = false
            }
        }

        return multiTypesTrackList
    }

    /**
     * Wraps every attr layer as a SceneItem positioned at the given scene start and duration,
     * keeping its own hierarchy.
     */
    private fun addLayers(
        from: List<com.cylerix.android.booming.template.model.scene.attr.Layer>,
        to: MutableList<SceneItem>,
        sceneStartTime: Long,
        duration: Long,
    ) {
        from.forEach { layer ->
            to.add(
                SceneItem(
                    layer.hierarchy,
                    layer,
                    sceneStartTime,
                    duration
                )
            )
        }
    }

    /**
     * 创建所有的Scene
     */
    @JvmStatic
    @Throws(java.lang.Exception::class)
    fun buildScenes(template: VdTemplate): ArrayList<Scene> {
        val engineScenes = ArrayList<Scene>()

        val templateClips = template.clipAttrs

        // Called after clipAttrs is read, and it sorts that list in place, so the indexes it
        // returns match the sorted order.
        val sceneClipIndexes = buildSceneClipIndexes(template)
        val aspectRatio = template.curAspectRatio

        try {
            // Source time in the current clip. It is reset to the clip's own start at the scene
            // where the clip is inserted, then advances by each scene's duration, so scenes
            // sharing one clip play consecutive parts of it. Example: clip start 1000 inserted at
            // scene 2, scenes of 3000 ms give 1000 for scene 2 and 4000 for scene 3.
            var startTime = 0L

            template.scenes?.forEachIndexed { index, scene ->
                val duration = scene.duration

                var blankScene = true
                var clipAttr: ClipAttr? = null

                if (templateClips.isNotEmpty()) {
                    // An index of -1 marks scenes before the first clip, and getOrNull turns it
                    // into null, so the scene becomes blank.
                    clipAttr = templateClips.getOrNull(sceneClipIndexes[index])
                    // 默认:blankScene == true; 只有在有资源且场景需要资源时才会填充资源;
                    blankScene = clipAttr == null || !scene.hasClip
                }

                if (!blankScene) {
                    // Any url not recognised as an image is treated as video.
                    val fileType = if (isImageFile(clipAttr!!.url)) {
                        MediaType.MEDIA_IMAGE_TYPE
                    } else {
                        MediaType.MEDIA_VIDEO_TYPE
                    }

                    if (clipAttr.sceneInsertIndex == index) {
                        startTime = clipAttr.startTime
                    }

                    try {
                        val engineMedia = MediaObject(fileType, clipAttr!!.url)
                        engineMedia.setDuration(duration)
                        engineMedia.setStartTime(startTime)
                        engineMedia.setScaleX(clipAttr.scaleX.getByAspects(aspectRatio).toFloat())
                        engineMedia.setScaleY(clipAttr.scaleY.getByAspects(aspectRatio).toFloat())
                        // A center of 0.5 on an axis gives a translation of 0; the engine gets the
                        // offset from the middle.
                        engineMedia.setTranslateX(clipAttr.center.getByAspects(aspectRatio)[0] - 0.5f)
                        engineMedia.setTranslateY(clipAttr.center.getByAspects(aspectRatio)[1] - 0.5f)

                        LogUtils.logVerbose(
                            "VideoEngineManager add media: startTime->" +
                                    "${engineMedia.startTime},duration->$duration,path->${clipAttr.url}"
                        )

                        val engineScene = Scene(engineMedia)

                        // A LUT filter is applied only when the filter model has a local file.
                        if (clipAttr.filterModel?.localPath != null) {
                            val filter = FilterInfo(FilterType.LUT, clipAttr.filterModel.localPath)
                            filter.setIntensity(clipAttr.filterModel.scale / 100)
                            engineScene.changeFilter(filter)
                        }

                        applyTransition(engineScene, scene)

                        engineScenes.add(engineScene)
                    } catch (e: InvalidArgumentException) {
                        // On this failure the scene is not added, so the result can hold fewer
                        // scenes than the template; the running start time still advances.
                        LogUtils.logDebug(e.toString() + "  url=" + clipAttr!!.url)
                        File(clipAttr.url).delete()
                        Toast.makeText(
                            BaseApp.getInstance().application,
                            "视频加载错误，请重试",
                            Toast.LENGTH_SHORT
                        )
                    }
                } else {
                    // 没有资源的场景使用空白占位
                    val engineMedia = MediaObject(MediaType.MEDIA_IMAGE_TYPE, "")
                        .setDuration(duration)

                    // Blank scenes keep the scene duration and transition so timing matches the
                    // template.
                    val engineScene = Scene(engineMedia)

                    applyTransition(engineScene, scene)

                    engineScenes.add(engineScene)

                    Log.d("VideoEngineManager", "add media: duration->$duration")
                }

                startTime += duration
            }
        } catch (e: InvalidArgumentException) {
            e.printStackTrace()
        }

        return engineScenes
    }

    /**
     * Maps the stored integer blend mode to the engine's BlendMode; any value other than 1, 2 or 3
     * becomes MASK.
     */
    private fun Int.toBlendMode(): BlendMode {
        return when (this) {
            1 -> BlendMode.MASK_SIMPLE
            2 -> BlendMode.NONE
            3 -> BlendMode.SCREEN
            else -> BlendMode.MASK
        }
    }

    @JvmStatic
    @Throws(InvalidArgumentException::class)
    fun createMusic(
        selectMusicPath: String,
        musicEndTime: Long,
        musicStartTime: Long,
        musicVolume: Int,
    ): ArrayList<Music> {
        val music = Music(selectMusicPath)
            .setDuration(musicEndTime)
        music.setStartTime(musicStartTime)
        // Volume 0..200 maps to 0..1 for the engine; for example 100 gives 0.5.
        music.setVolume(musicVolume.toFloat() / 200)

        val musics = ArrayList<Music>()
        musics.add(music)
        return musics
    }

    /**
     * Scene的转场动画
     */
    private fun applyTransition(scene: Scene, vdScene: VdScene) {
        // A transition type missing from TransitionTypeMap leaves the scene without a transition.
        vdScene.vdSceneTransition?.let { vdTransition ->
            val transitionType = TransitionTypeMap.types[vdTransition.type]

            transitionType?.run {
                val transition = Transition(transitionType)
                transition.setDuration(vdTransition.duration)
                scene.setTransition(transition)
            }
        }
    }


    /**
     * 获取Scene上视频对应轨道Clip的下标
     *
     * 如果scene对应的clip为-1，表示scene上没有视频
     */
    @JvmStatic
    fun buildSceneClipIndexes(template: Template): List<Int> {
        // One entry per scene: the index of its clip in the sorted list, or -1 before the first
        // clip. Example: 5 scenes with clips inserted at 1 and 3 give [-1, 0, 0, 1, 1].
        val sceneIndexes = mutableListOf<Int>()

        val clipAttrs = template.clipAttrs

        if (clipAttrs.size > 1) {
            // Sorts the template's own list in place.
            clipAttrs.sortBy { it.sceneInsertIndex }
        }

        val sceneCount = template.scenes!!.size

        clipAttrs.forEachIndexed { index, clipAttr ->
            if (index == 0 && clipAttr.sceneInsertIndex > 0) {
                for (i in 0 until clipAttr.sceneInsertIndex) {
                    sceneIndexes.add(-1)
                }
            }

            // A clip covers the scenes up to the next clip's insertion index, and the last clip
            // covers the rest. A duplicate insertion index gives a gap of 0, so the earlier clip
            // gets no scenes. With no clips the result is empty.
            val sceneGap = clipAttrs.getOrNull(index + 1)?.let {
                it.sceneInsertIndex - clipAttr.sceneInsertIndex
            } ?: (sceneCount - clipAttr.sceneInsertIndex)

            for (i in 0 until sceneGap) {
                sceneIndexes.add(index)
            }
        }

        return sceneIndexes
    }

    @JvmStatic
    fun getRatioValue(): Float {
        // Returns the width/height ratio; 2 is landscape, 3 is portrait, and 1, -1 and unknown
        // values are square.
        return when (Constant.getTemplate().ratioType) {
            -1 -> 1f
            1 -> 1f
            2 -> 16 / 9f
            3 -> 9 / 16f
            else -> 1f
        }
    }

    @JvmStatic
    fun createVideoConfig(resolution: Int): VideoConfig? {
        val config = VideoConfig()
        // 比例 -1智能  1:1  2:16/9  3:9/16
        if (Constant.hasTemplate) {
            var width = 0
            var height = 0

            // 1080 picks the 1080 tier and any other resolution picks 720. Ratio 1 is square, 2 is
            // landscape, and every other value, including -1, is portrait.
            when (Constant.getTemplate().ratioType) {
                1 -> {
                    if (resolution == 1080) {
                        width = 1080
                        height = 1080
                    } else {
                        width = 720
                        height = 720
                    }
                }

                2 -> {
                    if (resolution == 1080) {
                        width = 1920
                        height = 1080
                    } else {
                        width = 1280
                        height = 720
                    }
                }

                else -> {
                    if (resolution == 1080) {
                        width = 1080
                        height = 1920
                    } else {
                        width = 720
                        height = 1280
                    }
                }
            }


            val supportedRanges = config.supportedSizeRange

            if (supportedRanges != null) {
                // width,height 范围
                val widthRange = supportedRanges.first.upper
                val heightRange = supportedRanges.second.upper

                // An oversized width is cut to the maximum rounded down to a multiple of 4, and
                // the height is scaled in integer math to keep the ratio. Example: 1920x1080 with
                // a 1440 maximum becomes 1440x810.
                if (width > widthRange) {
                    val alignedW = widthRange / 4 * 4
                    height = height * alignedW / width
                    width = alignedW
                }

                if (height > heightRange) {
                    val alignedH = heightRange / 2 * 2
                    width = width * alignedH / height
                    height = alignedH
                }

                // Final alignment: width is rounded down to a multiple of 4 and height to a
                // multiple of 2.
                val alignedWidth = width / 4 * 4
                val alignedHeight = height / 2 * 2

                config.setVideoSize(alignedWidth, alignedHeight)

                return config
            }
        }
        // Null when there is no template or the supported range is unavailable.
        return null
    }

    /**
     * 判断是否支持该规格
     */
    @JvmStatic
    fun isSizeSupported(width: Int, height: Int): Boolean {
        val ranges = VideoConfig().supportedSizeRange
        // Without range information any size is reported as unsupported.
        return if (ranges != null) {
            height <= ranges.second.upper && width <= ranges.first.upper
        } else {
            false
        }
    }

}
