/*
 * Lays out the first scene's text from the test template on a 1080 x 1920 canvas, then checks
 * where it lands and how its animation behaves over time. createTextDrawer takes the text
 * attribute, the vertical aspect, the canvas size and Constant.resourceList, which
 * TestTemplate.apply fills, so apply runs first. The text's rect is read only after drawContent
 * has drawn onto a real bitmap canvas. The animation is then sampled at fixed offsets, each
 * wrapped in a PreAnimInfo.
 */
package com.cylerix.android.booming.engine

import android.graphics.Bitmap
import android.graphics.Canvas
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.template.model.scene.aspect.AspectsType
import com.cylerix.android.booming.utils.AttrFactory
import com.cylerix.android.booming.widget.drawer.PreAnimInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextElementTest {

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun textIsLaidOutAndAnimatesIn() {
        val template = TestTemplate.apply()
        val attr = template.scenes[0].textAttrs.single()
        val text = AttrFactory.createTextDrawer(attr, AspectsType.AS_VERTICAL, 1080, 1920, Constant.resourceList)

        text.drawContent(Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)))
        // centred at (0.5, 0.3) of the canvas, with a real size
        assertFalse(text.rect.isEmpty)
        // 0.5 × 1080 = 540 across, with 1 px allowed either way.
        assertEquals(540f, text.rect.centerX(), 1f)
        // 0.3 × 1920 = 576 down, with 1 px allowed either way.
        assertEquals(576f, text.rect.centerY(), 1f)

        // animType 1001001 (style 1, first in-animation): scale 0.9 -> 1 over 3 s, fully opaque
        // until 2 s 13 frames (2520 ms), then fading out by 3000 ms
        val anim = text.textAnimation!!
        // at builds a PreAnimInfo whose offset is the given time in ms, which is the input each
        // animation getter below takes.
        val at = { ms: Long -> PreAnimInfo().apply { offset = ms } }
        // 1500 ms is half of 3000 ms, and the expected scale of 0.95 lies halfway between 0.9 and
        // 1.
        assertEquals(0.95f, anim.getScale(at(1500)).getScaleX(), 0.01f)
        assertEquals(255, anim.getAlpha(at(2000)))
        // 2760 ms is halfway between 2520 and 3000 ms, so the alpha is about half of 255 (127,
        // within 2).
        assertEquals(127f, anim.getAlpha(at(2760)).toFloat(), 2f)
        // The animation covers the same 0 to 3000 ms as the scene length checked in the engine
        // tests.
        assertEquals(0L to 3000L, anim.startTime to anim.endTime)
    }
}
