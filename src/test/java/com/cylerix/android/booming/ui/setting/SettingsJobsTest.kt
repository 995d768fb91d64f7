/*
 * Checks settings screens that need no server: the guide's step pager, the in-app browser page and
 * its link handling, and the rating sheet shown by ReviewUtil. Each test builds a
 * TestHostActivity, or the activity a launch asked for, with Robolectric, calls into the screen
 * directly, then runs the main looper with idle() so posted fragment and view work is done before
 * the asserts. The rating tests share rate(), which turns the score popup on through the saved
 * config and taps a chosen star. AppStateReset.reset() runs after every test, which matters
 * because the rating outcome is kept in MMKV and a later test could otherwise see it.
 */
package com.cylerix.android.booming.ui.setting

import analytics.sdk.event.core.Analytics
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import com.cylerix.android.booming.base.TestHostActivity
import com.cylerix.android.booming.dialog.RatingDialog
import com.cylerix.android.booming.model.ConfigModel
import com.cylerix.android.booming.ui.BrowserWebActivity
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.ReviewUtil
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @After
    fun tearDown() = AppStateReset.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theGuidePagesThroughItsSteps() {
        val activity = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
        val guide = GuideFragment().enableReturnToMain()
        guide.show(activity, "guide_fragment", 0, 0)
        idle()
        val pager = guide.requireView().findViewById<ViewPager2>(R.id.view_pager)
        // Reads the label of the one resumed GuideStepFragment; ViewPager2 can keep neighbour
        // pages created but resumes only the current one, so single() finds the visible step.
        val step = { guide.childFragmentManager.fragments.filterIsInstance<GuideStepFragment>()
            .single { it.isResumed }.requireView().findViewById<TextView>(R.id.tv_step).text.toString() }
        assertEquals(activity.getString(R.string.text_step_1), step())

        // Each finished clip moves to the next step; the last one goes back to the first.
        guide.onCompletion(null)
        idle()
        assertEquals(1, pager.currentItem)
        assertEquals(activity.getString(R.string.text_step_2), step())
        assertTrue(guide.requireView().findViewById<View>(R.id.dot_middle).isSelected)
        // Two more completions go from index 1 to 2 and then wrap to index 0.
        guide.onCompletion(null)
        guide.onCompletion(null)
        idle()
        assertEquals(0, pager.currentItem)
        assertTrue(guide.requireView().findViewById<View>(R.id.dot_first).isSelected)
    }

    @Test
    fun aWebLinkOpensTheBrowserOnItsUrl() {
        val app = RuntimeEnvironment.getApplication()
        BrowserWebActivity.launcher.start(app, "Terms", "127.0.0.1:9/terms.html")

        val intent = shadowOf(app).nextStartedActivity
        // Robolectric only records the start, so the captured intent is replayed into a real
        // BrowserWebActivity.
        val page = Robolectric.buildActivity(BrowserWebActivity::class.java, intent).setup().get()
        val web = page.findViewById<android.webkit.WebView>(R.id.browser_webview)
        assertEquals("http://127.0.0.1:9/terms.html", shadowOf(web).lastLoadedUrl)
        assertEquals("Terms", page.title)

        // An intent: link on the page opens the app it names, on the link's own data.
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("intent://open/42#Intent;scheme=shop;package=com.example.shop;end")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the client handled the link itself instead of loading it in the page; the
        // activity it started is read next.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("shop://open/42", opened.dataString)
        assertEquals("com.example.shop", opened.`package`)
    }

    /**
     * Enables the score popup, asks ReviewUtil for the sheet, lets the dialog show, and taps the
     * rating bar at the centre of the wanted star.
     */
    private fun rate(stars: Int): BaseActivity {
        ConfigUtils.saveConfig(ConfigModel(SCORE_POPUP = "1"))
        val activity = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
        ReviewUtil.requestReview(activity, 2)
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<RatingDialog>().single()
        val bar = dialog.requireDialog().findViewById<SimpleRatingBar>(R.id.ratingbar)
        // The middle of star number stars: with a bar 500 wide and stars = 5, x = 500 * 4.5 / 5 =
        // 450.
        val x = bar.width * (stars - 0.5f) / 5
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point make a tap; y = 1 only has to fall inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1f, 0))
        idle()
        return activity
    }

    @Test
    fun aFullRatingGoesOnToTheInAppReview() {
        val activity = rate(5)

        assertTrue(Analytics.recorded.any { it.name == "Score_Guide_Five_Click" && it.value == "Export" })
        // Play Core binds its review service from a thread of its own.
        val deadline = System.currentTimeMillis() + 5000
        while (shadowOf(activity.application).boundServiceConnections.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertTrue(shadowOf(activity.application).boundServiceConnections.isNotEmpty())
        // The five-star path marks the review as done in MMKV under this key.
        assertTrue(MmkvUtils.getInstance().getBoolean("self_system_review_done", false))
        assertTrue(activity.supportFragmentManager.fragments.none { it is RatingDialog })
    }

    @Test
    fun aLowRatingClosesWithoutTheReview() {
        val activity = rate(2)

        assertTrue(Analytics.recorded.any { it.name == "Score_Guide_Five_Less_Click" && it.value == "Export" })
        // No bound connection means the in-app review was never started for a low rating.
        assertTrue(shadowOf(activity.application).boundServiceConnections.isEmpty())
        assertTrue(activity.supportFragmentManager.fragments.none { it is RatingDialog })
        // Rated, so the sheet is not offered again.
        ReviewUtil.requestReview(activity, 2)
        idle()
        // The same request that opened the sheet in rate() now adds no RatingDialog.
        assertFalse(activity.supportFragmentManager.fragments.any { it is RatingDialog })
    }
}
