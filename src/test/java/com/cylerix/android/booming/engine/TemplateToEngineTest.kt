/*
 * Applies the test template through TestTemplate.apply and checks what VideoTrackBuilder builds
 * from it: the scene clip indexes, two scenes with their media, duration and transition, one
 * layer, and one music track. TestTemplate.apply sets Constant.vdTemplate and
 * Constant.resourceList, so it has to run before any of the checks. tearDown calls
 * AppStateReset.reset after each test because apply writes to app-wide objects.
 */
package com.cylerix.android.booming.engine

import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.syvitia.video.engine.model.LottieInfo
import com.syvitia.video.engine.model.MediaType
import com.syvitia.video.engine.model.TransitionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TemplateToEngineTest {

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun templateBuildsScenesLayersAndMusic() {
        val template = TestTemplate.apply()
        assertEquals(listOf("#FFFFFF", "#000000", "#E53935"), Constant.resourceList)

        // Expects one index per scene of the two-scene template: 0 for the photo and 1 for the
        // clip.
        assertEquals(listOf(0, 1), VideoTrackBuilder.buildSceneClipIndexes(template))
        val scenes = VideoTrackBuilder.buildScenes(template)
        assertEquals(2, scenes.size)
        // Both scenes last 3000 ms, although TestTemplate registers a duration of 2000 for v2.mp4,
        // so a scene's length here is not the clip's own length.
        assertEquals(listOf(3000L, 3000L), scenes.map { it.mediaObject.duration })
        assertEquals(MediaType.MEDIA_IMAGE_TYPE, scenes[0].mediaObject.mediaType)
        // The path is the absolute one under the files dir, because TestTemplate put that dir in
        // place of @DIR@.
        assertEquals(TestTemplate.path("v2.mp4"), scenes[1].mediaObject.mediaPath)
        assertEquals(TransitionType.TRANSITION_FADE, scenes[0].transition.type)

        // the text of scene 1 is drawn by one Lottie-canvas layer
        assertTrue(VideoTrackBuilder.buildLayers(template).single() is LottieInfo)

        // single() fails the test unless exactly one music object comes back, and the 0.5 volume
        // is the template's musicAttr.volume passed through.
        val music = VideoTrackBuilder.createMusic(
            template.musicAttr.url, 2000, template.musicAttr.startTime, template.musicAttr.volume
        ).single()
        assertEquals(0.5f, music.volume)
    }
}
