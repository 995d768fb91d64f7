/*
 * Runs VideoEngine.export on the scenes VideoTrackBuilder builds from TestTemplate, with a
 * Recorder noting the start and end. A size the engine refuses ends at once with its parameter
 * error; a size VideoTrackBuilder picks gets as far as the encoder and then fails at the host's
 * EGL. The @Before registers the AVC encoder that the export needs.
 */
package com.cylerix.android.booming.engine

import android.media.MediaCodecInfo
import android.media.MediaFormat
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.syvitia.video.engine.VideoEngine
import com.syvitia.video.engine.listener.ExportListener
import com.syvitia.video.engine.model.VideoConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExportTest {

    /**
     * Keeps the order of start and end, the result code, and the text passed as filePath, which on
     * failure holds the engine's error report; ended lets the test wait for an end that comes from
     * another thread.
     */
    private class Recorder : ExportListener {
        val events = mutableListOf<String>()
        val ended = CountDownLatch(1)
        var code = 1
        var message = ""
        override fun onExportStart() { events.add("start") }
        override fun onExporting(currentFrame: Int, totalFrame: Int) {}
        override fun onExportEnd(exportResult: Int, ventureMgrResult: Int, filePath: String) {
            // The code and message are written before countDown, so the thread returning from
            // await sees them.
            events.add("end"); code = exportResult; message = filePath; ended.countDown()
        }
    }

    @Before
    fun registerEncoder() {
        // the host's one AVC encoder, up to 1920 x 1920
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920)
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                        .build()
                ).build()
        )
    }

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun exportValidatesItsInputThenRunsTheExporter() {
        val template = TestTemplate.apply()
        val engine = VideoEngine().setSceneList(VideoTrackBuilder.buildScenes(template))
        val out = File(RuntimeEnvironment.getApplication().filesDir, "export/export.mp4").absolutePath
        val app = RuntimeEnvironment.getApplication()

        // a width that is not a multiple of 4 is refused with the parameter error
        val bad = Recorder()
        // 1082 is 4 × 270 + 2; the refusal still calls onExportStart before onExportEnd, so events
        // reads start, end.
        engine.export(app, out, VideoConfig().apply { setVideoSize(1082, 1920) }, bad)
        assertEquals(listOf("start", "end"), bad.events)
        assertEquals(VideoEngine.WHAT_INVALID_PARAM, bad.code)

        // the size VideoTrackBuilder picks passes; the exporter runs on its own thread, makes and
        // configures the encoder, and stops at the host's EGL (no window surface here): the end
        // comes as the internal error with the engine's error report
        val good = Recorder()
        engine.export(app, out, VideoTrackBuilder.createVideoConfig(720)!!, good)
        // The export ends on the exporter's own thread; the test waits up to 20 s for it.
        assertTrue(good.ended.await(20, TimeUnit.SECONDS))
        assertEquals("start", good.events.first())
        // The message is passed as the assert's text, so a different failure shows the engine's
        // report.
        assertEquals(good.message, VideoEngine.WHAT_CODE_CORE_INTERNAL, good.code)
        assertTrue(good.message, good.message.contains("at vdeg.EglWindowSurface.<init>"))
    }
}
