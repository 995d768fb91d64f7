/*
 * Checks two reports the app sends to StandInServer.shared(): the event sent when the app goes to
 * the background after a failed payment, and a feedback whose image was first uploaded with a
 * token from getGCSToken.
 */
package com.cylerix.android.booming.api

import android.app.Activity
import android.os.Looper
import com.blankj.utilcode.util.FileUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.common.AppConfig
import com.cylerix.android.booming.model.FeedbackModel
import com.cylerix.android.booming.model.RequestTokenModel
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.shared()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun goingToTheBackgroundAfterAFailedPayReportsTheEvent() {
        MmkvUtils.getInstance().setValue("vip_pay_fail_type", 1)
        // The loop below waits for the app to set this back to false, which the test takes as the
        // report having been sent; after 10 s it gives up and the assert fails.
        AppConfig.isLogEnabled = true

        // Stopping the activity is what moves the app to the background here.
        Robolectric.buildActivity(Activity::class.java).setup().stop()
        val deadline = System.currentTimeMillis() + 10_000
        while (AppConfig.isLogEnabled && System.currentTimeMillis() < deadline) {
            // Under Robolectric, tasks posted to the main looper run only when it is idled, so the
            // loop idles it between sleeps.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertFalse(AppConfig.isLogEnabled)
        val body = server.recorded("/api/report_event").single().body.asJsonObject
        // 0x1 or 0x80 is 129: the event must carry exactly those two bits.
        assertEquals(0x1 or 0x80, body["event_flag"].asInt)
    }

    @Test
    fun feedbackWithAnUploadedImageReachesTheServer() = runBlocking {
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        val token = requestApi {
            getGCSToken(RequestTokenModel(1, FileUtils.getFileMD5ToString(image), image.name, image.length()))
        }.data!!
        // The image goes straight to domain/path with the token as a bearer, outside requestApi;
        // the same URL is then sent as the feedback's attachment and checked against what the
        // server stored.
        val put = Request.Builder().url("${token.domain}/${token.path}")
            .header("Authorization", "Bearer ${token.token}").put(image.asRequestBody()).build()
        assertEquals(200, OkHttpClient().newCall(put).execute().use { it.code })
        val sent = requestApi { sendFeedback(FeedbackModel("crashes on export", 0, "${token.domain}/${token.path}", "me@mail.example", null)) }

        assertEquals(0, sent.code)
        assertArrayEquals(image.readBytes(), server.uploaded(token.path))
        assertEquals("${token.domain}/${token.path}", server.recorded("/api/feedback").single().body.asJsonObject["attach"].asString)
    }
}
