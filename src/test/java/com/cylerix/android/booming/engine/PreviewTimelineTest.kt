package com.cylerix.android.booming.engine

import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.utils.VideoTrackBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vdeg.MediaInfo
import vdeg.SceneTimeline
import vdeg.TimelineUtils
import vdeg.TransitionFilter2
import vdeg.TransitionTimeline

@RunWith(RobolectricTestRunner::class)
class PreviewTimelineTest {

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun segmentsAndTransitionWindowOfTheTestTemplate() {
        val template = TestTemplate.apply()
        // a third, blank scene (no clip) of 1000 ms
        template.scenes.add(template.scenes[1].deepClone().apply { id = "s3"; hasClip = false; duration = 1000 })
        val scenes = VideoTrackBuilder.buildScenes(template)

        val items = TimelineUtils.buildSceneTrackItems(scenes)
        fun MediaInfo.row() = listOf(type.toLong(), sampleStreamId.toLong(), startPositionUs, endPositionUs)
        // image 0..3 s, then the 2 s clip looped over 3 s, then the blank scene; type 1 is a video
        // file, 2 anything the player fills with the empty clip
        assertEquals(
            listOf(
                listOf(2L, 100L, 0L, 3_000_000L),
                listOf(MediaInfo.TYPE_VIDEO.toLong(), 200L, 0L, 2_000_000L),
                listOf(MediaInfo.TYPE_VIDEO.toLong(), 201L, 0L, 1_000_000L),
                listOf(2L, 300L, 0L, 1_000_000L),
            ),
            items.map { it.row() }
        )

        // the 600 ms fade at the end of scene 1: 300 ms on each side of the cut at 3000 ms
        val timeline = SceneTimeline().apply { setScenes(scenes) }
        val transitions = TransitionTimeline { i, _ -> i }
        transitions.setRenderContext(timeline)
        transitions.onTimelineChanged()
        val fade = transitions.filters.filterIsInstance<TransitionFilter2>().single()
        assertEquals(2700L to 3300L, fade.field("startTime") to fade.field("endTime"))
    }

    private fun TransitionFilter2.field(name: String): Long =
        TransitionFilter2::class.java.getDeclaredField(name).apply { isAccessible = true }.getLong(this)
}
