/*
 * Checks engine and editor rules directly: TimedRingBuffer lookups and its reset on a backward
 * time, keyframe lookup at and past boundaries, how far a transition reaches into its scenes,
 * export sizes by ratio and resolution, and ColorPalette rotation.
 */
package com.cylerix.android.booming.engine

import android.media.MediaCodecInfo
import android.media.MediaFormat
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.template.ColorPalette
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.cylerix.android.booming.widget.drawer.PreAnimInfo
import com.cylerix.android.booming.widget.drawer.keyframe.animation.IntegerLerpKeyframeAnimation
import com.cylerix.android.booming.widget.drawer.keyframe.model.Keyframe
import com.syvitia.video.engine.model.MediaObject
import com.syvitia.video.engine.model.MediaType
import com.syvitia.video.engine.model.Scene
import com.syvitia.video.engine.model.Transition
import com.syvitia.video.engine.model.TransitionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import vdeg.SceneTimeline
import vdeg.TimedRingBuffer
import vdeg.TransitionFilter2
import vdeg.TransitionTimeline

@RunWith(RobolectricTestRunner::class)
class EngineRulesTest {

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun ringBufferGivesTheNearestFrameAndForgetsOnABackwardTime() {
        val buffer = TimedRingBuffer<String>(2)
        listOf(10L, 20L, 30L).forEach { buffer.put(it, "f$it") }
        // With capacity 2 the frame at 10 is already gone; 27 lies between 20 and 30 and is nearer
        // 30.
        assertEquals("f30", buffer.get(27))
        listOf(40L, 50L).forEach { buffer.put(it, "f$it") }
        // getBefore takes the latest frame before the time, 40 for 47, even though 50 is nearer.
        assertEquals("f40", buffer.getBefore(47))
        buffer.put(45, "f45")
        // 45 is earlier than the last put at 50, so the buffer drops everything and holds only the
        // new frame.
        assertEquals(1, buffer.size())
    }

    @Test
    fun keyframeAtASharedBoundaryIsTheEarlierOneAndNoneOutside() {
        val fade = IntegerLerpKeyframeAnimation(mutableListOf(Keyframe(0, 100, 0L, 100L), Keyframe(100, 0, 100L, 200L)))
        val at = { ms: Long -> PreAnimInfo().apply { offset = ms } }
        assertEquals(100, fade.getValue(at(100)))
        // 150 is halfway through the second keyframe, which goes from 100 to 0, so about 50; the
        // delta of 1 allows for rounding.
        assertEquals(50f, fade.getValue(at(150))!!.toFloat(), 1f)
        // 250 is past the last keyframe's end at 200, so there is no value.
        assertNull(fade.getValue(at(250)))
    }

    @Test
    fun transitionWindowIsCappedByTheShorterScene() {
        val first = Scene(MediaObject(MediaType.MEDIA_IMAGE_TYPE, "").setDuration(3000))
        first.setTransition(Transition(TransitionType.TRANSITION_FADE).setDuration(2000))
        val second = Scene(MediaObject(MediaType.MEDIA_IMAGE_TYPE, "").setDuration(400))
        val transitions = TransitionTimeline { i, _ -> i }
        transitions.setRenderContext(SceneTimeline().apply { setScenes(listOf(first, second)) })
        transitions.onTimelineChanged()
        val filter = transitions.filters.filterIsInstance<TransitionFilter2>().single()
        fun field(name: String) = TransitionFilter2::class.java.getDeclaredField(name).apply { isAccessible = true }.getLong(filter)
        // The fade asks for 2000 ms, but the second scene lasts only 400, so the window is 800
        // wide, 400 on each side of the cut at 3000: 2600 to 3400.
        assertEquals(2600L to 3400L, field("startTime") to field("endTime"))
    }

    @Test
    fun exportSizeFollowsTheRatioAndTheResolution() {
        // createVideoConfig sizes against the registered AVC encoder; this one allows up to 1920 x
        // 1920, above every size expected.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920))
                        .setIsEncoder(true)
                        .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                        .build()
                ).build()
        )
        val template = TestTemplate.apply()
        val sizes = listOf(1, 2, 3).flatMap { ratio ->
            template.ratioType = ratio
            listOf(1080, 720).map { res -> VideoTrackBuilder.createVideoConfig(res)!!.let { it.videoWidth to it.videoHeight } }
        }
        assertEquals(
            listOf(1080 to 1080, 720 to 720, 1920 to 1080, 1280 to 720, 1080 to 1920, 720 to 1280),
            sizes
        )
    }

    @Test
    fun paletteRotationWrapsByTheFirstPaletteSize() {
        val palette = ColorPalette(mutableListOf(mutableListOf("#1", "#2", "#3"), mutableListOf("#a", "#b")))
        val firstIndexes = mutableListOf(0, 2)
        palette.resort(1, firstIndexes)
        assertEquals(listOf("#b", "#a"), palette.colors[1])
        assertEquals(listOf(0, 0), firstIndexes)
        // The order [1, 0] turns the first palette [#1, #2, #3] into [#3, #1, #2], a rotation by
        // one to the right.
        palette.reSortAllByIndex(listOf(1, 0))
        assertEquals(listOf("#3", "#1", "#2"), palette.colors[0])
    }
}
