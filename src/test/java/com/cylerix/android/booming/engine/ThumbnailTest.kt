/*
 * Checks that VideoEngine.getSnapShot gives a clip's frame from a bitmap already stored in
 * BitmapCache, turned by the rotation the clip's metadata reports. TestTemplate.json copies v2.mp4
 * into the files dir and registers its metadata. The test then adds a 90° rotation for the same
 * source and stores a 64 x 32 frame before asking for the snapshot.
 */
package com.cylerix.android.booming.engine

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.cylerix.android.booming.AppStateReset
import com.syvitia.video.engine.VideoEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import vdeg.BitmapCache
import vdeg.BitmapRotator

@RunWith(RobolectricTestRunner::class)
class ThumbnailTest {

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun snapshotOfAClipComesFromTheDiskCacheTurnedByTheClipRotation() {
        TestTemplate.json()
        val app = RuntimeEnvironment.getApplication()
        val clip = TestTemplate.path("v2.mp4")
        // This 90 is registered after the "0" that TestTemplate.json set for the same key, and the
        // swapped size checked below shows 90 is the value used.
        ShadowMediaMetadataRetriever.addMetadata(
            DataSource.toDataSource(clip), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90"
        )
        // a frame grabbed earlier at 500 ms, 64 x 32, stored the way the engine stores it
        val frame = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)
        // The cache key is the clip path plus "_" plus the time in ms, which matches the 500
        // passed to getSnapShot.
        BitmapCache.putCachedBytes(app, clip + "_500", BitmapRotator.toByteArray(frame))

        val thumb = VideoEngine.getSnapShot(app, clip, 500, false)

        // A 90° turn swaps 64 wide by 32 high into 32 wide by 64 high.
        assertEquals(32 to 64, thumb.width to thumb.height)
    }
}
