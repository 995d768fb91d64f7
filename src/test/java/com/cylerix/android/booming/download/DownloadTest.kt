/*
 * Runs the download queue against StandInServer files: addNewTask queues a task, the listener
 * added in setUp records each end, and awaitEnd waits for the first one. The tests check a
 * finished file's folder and MD5, the retry list after a failure, the retry limit after repeated
 * successes, and that ChooseStyleActivity refuses a style file whose MD5 no longer matches its
 * name.
 */
package com.cylerix.android.booming.download

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.model.MediaModel
import com.cylerix.android.booming.ui.edit.ChooseStyleActivity
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownloadProvider
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist
import java.io.File
import org.junit.After
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    private lateinit var server: StandInServer
    /**
     * Each completion or error is added as the task with its cause; onTaskCanceled adds nothing,
     * so a cancelled task leaves awaitEnd waiting until its deadline.
     */
    private val ended = mutableListOf<Pair<DownloadTask, EndCause>>()
    // Made by the callers before they queue (FileUtils.getCacheDir): okdownload takes a missing
    // path for the file itself.
    private val dir = File(RuntimeEnvironment.getApplication().filesDir, "download_res").apply { mkdirs() }

    private val listener = object : DownloadListener {
        override fun onTaskCanceled(downloadTask: DownloadTask) {}
        override fun onTaskCompleted(downloadTask: DownloadTask, resumeFailedCause: EndCause) {
            ended += downloadTask to resumeFailedCause
        }
        override fun onTaskError(downloadTask: DownloadTask, unknownError: EndCause, realCause: Exception?, model: Listener4Assist.Listener4Model) {
            ended += downloadTask to unknownError
        }
        override fun onRetryLimitReached(downloadTask: DownloadTask) {
            retryLimitsReached++
        }
    }
    private var retryLimitsReached = 0

    @Before
    fun setUp() {
        server = StandInServer.shared()
        // Robolectric does not start the manifest's providers; a device starts this one at launch.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        // Added for each test; reset clears the listener list afterwards, so an earlier test's
        // listener cannot write to this one's list.
        addDownloadListener(listener)
    }

    @After
    fun tearDown() = AppStateReset.reset()

    private fun awaitEnd() {
        val deadline = System.currentTimeMillis() + 10_000
        // Returns on the first end or after 10 s, whichever comes first; callers check ended
        // themselves, so a timeout shows as an empty list that fails single().
        while (ended.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aResourceLandsInTheGivenDirWithTheMd5ItsNameCarries() {
        val url = server.fileUrl("template_1.json")

        addNewTask("download_resource", url, dir)
        awaitEnd()

        val (task, cause) = ended.single()
        assertEquals(EndCause.COMPLETED, cause)
        assertEquals("download_resource", task.getTag(TASK_KEY))
        assertEquals(dir, task.file!!.parentFile)
        // The callers' check: the file's MD5 against the part of the URL's name after the last '-'.
        assertEquals(url.substringAfterLast('-').substringBefore('.').uppercase(), FileUtils.getFileMD5ToString(task.file))
        assertTrue(isIdle())
    }

    @Test
    fun aFailedDownloadIsReportedAndQueuedForRetry() {
        // No file of this name is on the server, so the task ends in ERROR.
        val url = server.url() + "/files/missing-00000000000000000000000000000000.json"

        addNewTask("download_resource", url, dir)
        awaitEnd()

        assertEquals(EndCause.ERROR, ended.single().second)
        assertEquals(listOf(url), getRetryUrlList())
    }

    @Test
    fun downloadsThatAllSucceedNeverReachTheRetryLimit() {
        // Six runs in a row, each clearing ended first so that single() sees only that run's end;
        // no success may count toward the retry limit.
        repeat(6) {
            ended.clear()
            addNewTask("download_resource", server.fileUrl("template_1.json"), dir)
            awaitEnd()
            assertEquals(EndCause.COMPLETED, ended.single().second)
        }

        assertEquals(0, retryLimitsReached)
    }

    @Test
    fun aStyleWhoseFileDoesNotMatchTheMd5InItsNameIsRefused() {
        // A server of its own whose style file changes after it was named: the URL keeps the old MD5.
        val data = File(RuntimeEnvironment.getApplication().cacheDir, "md5_data")
        val json = File(data, "files/style_9.json").apply { parentFile!!.mkdirs(); writeText("{\"styleId\": 9}") }
        // A second server, own, serves the files under data, and it is stopped once the activity
        // has handled the download.
        val own = StandInServer(data).apply { start(0) }
        json.writeText("{\"styleId\": 10}")
        val style = StyleId(9, own.fileUrl("style_9.json"), "Style 9", "", listOf(), 1, 1, 0, 1L)
        // The style has to be in the database before the activity is built, since the activity
        // downloads its first stored style when it starts.
        runBlocking { BoomingDB.instance.styleIdDao().insertStyleId(style) }

        // ChooseStyleActivity downloads its first stored style and checks it in onTaskCompleted.
        val photo = File(data, "a.jpg").apply { writeBytes(ByteArray(64)) }
        val media = arrayListOf(MediaModel("a.jpg", "image/jpeg", photo.absolutePath))
        val activity = Robolectric.buildActivity(ChooseStyleActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChooseStyleActivity::class.java).putExtra("mediaList", media)).setup().get()
        // awaitEnd returns once the download ends; the further idle lets the activity's work
        // posted to the main looper finish before the views are read.
        awaitEnd()
        shadowOf(Looper.getMainLooper()).idle()
        own.stop()

        assertEquals(EndCause.COMPLETED, ended.single().second)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_load_fail).visibility)
        assertEquals(activity.getString(R.string.tip_failed_to_load_1), activity.findViewById<TextView>(R.id.tv_load_fail).text)
        // No local path is kept for the refused file, so the style counts as not downloaded.
        assertNull(runBlocking { activity.vm.getStyleLocalPath(style.file) })
    }
}
