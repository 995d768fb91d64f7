package com.cylerix.android.booming.engine

import android.media.MediaMetadataRetriever
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.applyVdTemplate
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * The hand-made test template (two scenes: a photo, then a 2 s video clip; a text; music) with
 * its media copied into the app's files dir and their paths put in place of @DIR@, the way the
 * app puts local paths in place of the template's URLs. Robolectric's retriever is told the
 * metadata ffmpeg gave the clip and the music.
 */
object TestTemplate {
    lateinit var dir: File

    fun json(): String {
        dir = File(RuntimeEnvironment.getApplication().filesDir, "tt").apply { mkdirs() }
        for (name in listOf("p1.jpg", "v2.mp4", "music.m4a", "palette.json")) {
            javaClass.getResourceAsStream("/template/$name")!!.use { input ->
                File(dir, name).outputStream().use { input.copyTo(it) }
            }
        }
        media("v2.mp4", "2000", video = true)
        media("music.m4a", "2000", video = false)
        val text = javaClass.getResourceAsStream("/template/test_template.json")!!.reader().readText()
        return text.replace("@DIR@", dir.absolutePath)
    }

    /** Applies it as the app does when a project is opened; returns Constant.vdTemplate. */
    fun apply(): VdTemplate {
        applyVdTemplate(json())
        return Constant.vdTemplate
    }

    fun path(name: String) = File(dir, name).absolutePath

    private fun media(name: String, durationMs: String, video: Boolean) {
        val source = DataSource.toDataSource(path(name))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs)
        if (video) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        }
    }
}
