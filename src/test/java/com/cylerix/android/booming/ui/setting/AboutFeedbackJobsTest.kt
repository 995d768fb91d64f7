/*
 * Drives the About sheet and the feedback screen under Robolectric against the shared
 * StandInServer, which records what each endpoint receives and keeps uploaded files. Each test
 * builds its activity fresh, fills the form through feedback(), and runs the main looper with
 * idle() before asserting, because fragment transactions and server replies are posted there. The
 * image tests answer the picker's launch themselves with a LocalMedia result instead of running
 * the picker. The upload test also starts UploadService by hand from the intent the screen sent,
 * then polls the server until the feedback request arrives. AppStateReset.reset() runs after every
 * test so one test's leftovers cannot change the next one's outcome.
 */
package com.cylerix.android.booming.ui.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.base.TestHostActivity
import com.cylerix.android.booming.common.AppConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import java.io.File
import kotlinx.coroutines.runBlocking
import net.gotev.uploadservice.UploadService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class AboutFeedbackJobsTest {

    /**
     * Set before each test from StandInServer.shared(), so every test reads the same instance's
     * recorded requests and uploads.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.shared()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    /**
     * Runs every task queued on the main looper; tests call it after each action whose effect is
     * posted rather than done at once.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aboutShowsTheVersionAndUserId() {
        // Runs the power request to completion before the sheet is shown, so whatever it stores is
        // already in place when the sheet reads the uin.
        runBlocking { requestApi { getUserPower() } }
        val activity = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
        val about = AboutFragment()
        // The sheet is added through a fragment transaction, so requireView() works only after
        // idle() has run it.
        about.show(activity, "about_fragment", 0, 0)
        idle()

        assertEquals("1.0.15", about.requireView().findViewById<TextView>(R.id.tv_app_version).text.toString())
        assertTrue(AuthHelper.getUin() > 0)
        // The id line is "UID:" followed by the uin; for example, uin 42 gives "UID:42".
        assertEquals("UID:${AuthHelper.getUin()}", about.requireView().findViewById<TextView>(R.id.tv_uid).text.toString())
    }

    /**
     * Builds a started, resumed FeedbackActivity and fills the content with a fixed text and the
     * email with the given value; the upload test later expects that same content text in the
     * request body.
     */
    private fun feedback(email: String): FeedbackActivity {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etContent).setText("crashes on export")
        activity.findViewById<EditText>(R.id.etEmailInput).setText(email)
        return activity
    }

    @Test
    fun feedbackWithTextAndOneImageReachesTheServer() {
        val app = RuntimeEnvironment.getApplication()
        // Both storage permissions are granted up front so the add tile goes straight to the
        // picker instead of asking first, unlike the permission test below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A four-byte file in the cache dir gives the picker result a path that really exists.
        val image = File(app.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val activity = feedback("me@mail.example")

        // The add tile opens the picker; its answer is the chosen image.
        val grid = activity.findViewById<RecyclerView>(R.id.rvImage)
        // An explicit measure and layout make the grid create its child views, so getChildAt(0),
        // the add tile while nothing is chosen, is not null.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 300)
        grid.getChildAt(0).performClick()
        // The picker launch is only recorded; receiveResult then delivers the chosen media under
        // that launch's request code, under the key the screen reads.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val media = LocalMedia().apply { realPath = image.path }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("extra_result_media", arrayListOf(media)))
        assertEquals("1", activity.findViewById<TextView>(R.id.tvPhotoNum).text.toString())

        activity.findViewById<TextView>(R.id.btn_submit).performClick()
        // Robolectric runs no service by itself: the upload service is run on the intent it was sent.
        val deadline = System.currentTimeMillis() + 10_000
        // Loops until the server records a feedback request or ten seconds pass: each round starts
        // any service the screen asked for, runs the looper and sleeps 20 ms so upload threads can
        // progress. Without the deadline, a stalled upload would hang the test.
        while (server.recorded("/api/feedback").isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(app).nextStartedService?.let {
                // create() then startCommand(0, 1) runs onStartCommand with flags 0 and start id 1
                // on the captured intent.
                Robolectric.buildService(UploadService::class.java, it).create().startCommand(0, 1)
            }
            idle()
            Thread.sleep(20)
        }

        // single() also fails the test if the feedback was sent more than once.
        val sent = server.recorded("/api/feedback").single().body.asJsonObject
        assertEquals("crashes on export", sent["content"].asString)
        val attach = sent["attach"].asString
        // The attach value is a URL on the server; cutting off the base URL and its slash leaves
        // the key the upload was stored under, so base plus "/a/b.zip" gives "a/b.zip".
        val path = attach.substringAfter(server.url() + "/")
        // The stored bytes must equal the zip the screen wrote under AppConfig.path, so the
        // attachment is that zip and not the raw image.
        assertArrayEquals(File("${AppConfig.path}zipupload/images.zip").readBytes(), server.uploaded(path))
    }

    /** The picker library drops a launch within 800 ms (wall clock) of its last one, an earlier test's too. */
    private fun pickerReady() =
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, 0L)

    /** Taps the grid's item at position and answers the picker it opens with file. */
    private fun pickAt(activity: FeedbackActivity, position: Int, file: File) {
        val grid = activity.findViewById<RecyclerView>(R.id.rvImage)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 300)
        // Called before every tap rather than once per test, since the two taps in one test come
        // well inside the window.
        pickerReady()
        grid.getChildAt(position).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("extra_result_media", arrayListOf(LocalMedia().apply { realPath = file.path })))
    }

    @Test
    fun replacingTheOneChosenImageKeepsOneAddTile() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = feedback("me@mail.example")
        pickAt(activity, 0, File(app.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) })

        // The chosen image tapped and a replacement picked.
        pickAt(activity, 0, File(app.cacheDir, "shot2.png").apply { writeBytes(byteArrayOf(5, 6, 7, 8)) })
        // Two items means the replaced image plus exactly one add tile; a second tile or a kept
        // old image would make three.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvImage).adapter!!.itemCount)
        assertEquals("1", activity.findViewById<TextView>(R.id.tvPhotoNum).text.toString())
    }

    @Test
    fun storageAskedAtTheAddTileOpensThePickerOnceAnswered() {
        val app = RuntimeEnvironment.getApplication()
        // Reading was granted earlier; writing is asked for at the add tile.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = feedback("me@mail.example")
        // Drains every launch started for a result and counts those that are not the system
        // permission request, so each call consumes what it counted and the second call sees only
        // later launches.
        fun pickersOpened() = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .count { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        val grid = activity.findViewById<RecyclerView>(R.id.rvImage)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 300)
        pickerReady()
        grid.getChildAt(0).performClick()
        idle()
        // The tap only asked for writing, so no picker has been launched yet.
        assertEquals(0, pickersOpened())

        // The user grants it.
        val asked = shadowOf(activity).lastRequestedPermission
        // Grants exactly the permissions the screen asked for, then replays the answer as all
        // granted with the same request code, after which the screen opens the picker.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        assertEquals(1, pickersOpened())
    }

    @Test
    fun anEmptyEmailIsRefused() {
        // The content is filled but the email is empty, so the submit is refused before any
        // request is made.
        feedback("").findViewById<TextView>(R.id.btn_submit).performClick()
        idle()

        // ToastUtils shows its own view, with the text in android:id/message.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("Please enter a valid email", toast.text.toString())
        // Nothing recorded at the feedback endpoint shows the check runs before any network call.
        assertTrue(server.recorded("/api/feedback").isEmpty())
    }
}
