/*
 * Media helpers for the editor. They read a video frame or duration with MediaMetadataRetriever,
 * and request VideoEngine snapshots directly, on the IO dispatcher, or as a deferred lambda. They
 * also hand saved files to the media scanner and pick a mime type from the file type.
 * calculateStartTime combines these pieces: it uses the global template's scene durations and
 * getVideoDuration to find the clip time at which a scene's frame should be taken, wrapped into
 * the video's length.
 */
package com.cylerix.android.booming.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.syvitia.video.engine.VideoEngine
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cylerix.android.booming.utils.FileUtils.isImageFile
import com.cylerix.android.booming.utils.FileUtils.isVideoFile

/**
 * Returns null for a null url or when the retriever throws. startTime is in milliseconds and is
 * multiplied by 1000 because getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000 µs.
 * The retriever is released on every path.
 */
fun getVideoFrame(url: String?, startTime: Long): Bitmap? {
    if (url == null) return null
    val media = MediaMetadataRetriever()
    var bitmap: Bitmap? = null
    try {
        media.setDataSource(url)  //url为视频路径
        bitmap = media.getFrameAtTime(startTime * 1000)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        media.release()
    }
    return bitmap
}

val counter = Counter("", 2)
/**
 * Any path that isImageFile rejects, including non-media files, is reported as video/mp4.
 */
fun getMimeType(url: String): String {
    return if (isImageFile(url)) {
        "image/jpeg"
    } else {
        "video/mp4"
    }
}

/**
 *  使用视频引擎，在视频内部提取截帧
 */
fun captureSnapShot(url: String, startTimeMs: Long) {
    // Non-video urls are skipped, and the bitmap VideoEngine returns is discarded here.
    if (isVideoFile(url)) {
        VideoEngine.getSnapShot(BaseApp.getInstance().context, url, startTimeMs, false)
    }
}

/**
 * Yields the duration in milliseconds, or 0 on any failure, such as a null url or missing metadata
 * (the !! throws into the catch). calculateStartTime treats 0 as an unknown duration.
 */
fun getVideoDuration(url: String?): Long {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(url)
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        duration
    } catch (e: Exception) {
        e.printStackTrace()
        0L
    } finally {
        retriever.release()
    }
}


fun insertIntoMediaStore(context: Context, file: File) {
    LogUtils.logDebug("insertCamare 把文件插入到系统图库 path = ${file.absolutePath}")
    // With null mime types and a null callback, the scan runs asynchronously and gives no
    // completion notice.
    MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
}

/**
 * width and height are not used. The engine call runs on Dispatchers.IO, so the caller's thread is
 * not blocked.
 */
suspend fun loadSnapShot(url: String, width: Int, height: Int, startTime: Long): Bitmap? {
    return withContext(Dispatchers.IO) {
        return@withContext VideoEngine.getSnapShot(BaseApp.getInstance().context, url, startTime, false)

    }
}

/**
 * Nothing runs until the returned lambda is invoked. Each invocation makes a new engine request on
 * the calling thread.
 */
fun createSnapShotTask(startTime: Long, url: String): () -> Bitmap {
    return {
        VideoEngine.getSnapShot(BaseApp.getInstance().context, url, startTime, false)
    }
}

/**
 * Throws if clipAttr or its url is null. Image clips return 0.
 */
suspend fun calculateStartTime(scene: VdScene?, position: Int, clipAttr: ClipAttr?): Long =
    withContext(Dispatchers.IO) {
        with(clipAttr!!) {
            var startTime = 0L
            if (isVideoFile(clipAttr.url!!)) {
                // For scenes after the clip's insert index, the offset is the sum of the durations
                // of scenes from sceneInsertIndex up to, but not including, position, plus the
                // clip's startTime. Example: index 1, position 3, durations 2000 and 3000,
                // startTime 500 gives 5500. Without a template the offset is 0.
                startTime = if (position > sceneInsertIndex) {
                    (if (Constant.hasTemplate) Constant.vdTemplate else null)?.scenes?.subList(sceneInsertIndex, position)
                        ?.sumOf { scene -> scene.duration }?.plus(clipAttr.startTime) ?: 0L
                } else {
                    clipAttr.startTime
                }
                val videoDuration = getVideoDuration(clipAttr?.url)
                // 超出视频时长时取模，循环取帧
                startTime = if (videoDuration == 0L) {
                    0
                } else if (startTime >= videoDuration) {
                    // Example: 5500 in a 4000 ms video gives 1500.
                    startTime % videoDuration
                } else {
                    startTime
                }
                LogUtils.logDebug("getBitmap  calculateStartTime startTime=$startTime  videoDuration=${videoDuration}  position= $position")
                scene?.let {
                    if (videoDuration != 0L) {
                        // Moves the frame half the scene's duration further, then wraps again.
                        // Example: 1500 + 3000/2 gives 3000, which stays inside a 4000 ms video.
                        startTime += it.duration / 2
                        if (startTime >= videoDuration) startTime %= videoDuration
                    }
                }
            }
            startTime
        }
    }
