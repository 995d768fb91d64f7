package com.cylerix.android.booming.ui

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.Project
import com.cylerix.android.booming.dialog.ProjectEditDialog
import com.cylerix.android.booming.dialog.VersionUpdateDialog
import com.cylerix.android.booming.push.FCMService
import com.cylerix.android.booming.ui.edit.VideoEditActivity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
class HomeJobsTest {

    @Before
    fun setUp() {
        StandInServer.shared()
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider::class.java)
        // Both flags are true before every launch, because each test launches the app only after
        // setUp.
        MmkvUtils.getInstance().setValue("is_agree", true)
        MmkvUtils.getInstance().setValue("had_chosen_industry", true)
    }

    @After
    fun tearDown() = AppStateReset.reset()

    /**
     * Returns the root view of the fragment tagged "templateFragment", and the !! fails the test
     * if that fragment is missing.
     */
    private fun home(main: MainActivity) = main.fragment("templateFragment")!!.requireView()

    @Test
    fun newerVersionOnTheServerShowsTheUpdateDialog() {
        val main = launchApp().get()
        // The dialog's tag is its class name, and the test waits until its view exists because the
        // dialog is added after launch.
        waitUntil { main.fragment(VersionUpdateDialog::class.java.name)?.view != null }
        val dialog = main.fragment(VersionUpdateDialog::class.java.name)!!.requireView()
        assertEquals("1.0.16", dialog.findViewById<TextView>(R.id.tv_version_name).text.toString())
        // remind_type 1 also puts up the update notification.
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(1, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun pushMessageOpensItsTab() {
        val app = launchApp()
        val main = app.get()
        val list = home(main).findViewById<RecyclerView>(R.id.template_recycler)
        // The four tabs must exist before "All" can be found and tapped.
        waitUntil { main.homeTabs().childCount == 4 }
        // The full template load is in before the push arrives ("All" lists all five).
        waitUntil { main.homeTab("All").performClick(); list.adapter != null && list.templateIds().size == 5 }

        // A push naming the "Free" tab (id 4): its notification's tap opens that tab.
        Robolectric.buildService(FCMService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("app").addData("push_id", "p1").addData("jump_page", "3")
                .addData("jump_param1", "4").addData("title", "New").addData("content", "Templates").build()
        )
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification's content intent is a PendingIntent, and its saved Intent is what a tap
        // on the notification would send.
        val tap = shadowOf(shadowOf(notifications).allNotifications.last().contentIntent).savedIntent
        // The tap goes through SplashActivity to the running MainActivity (singleTop).
        Robolectric.buildActivity(SplashActivity::class.java, tap).setup()
        // newIntent hands the intent that SplashActivity started to the MainActivity already
        // running, instead of building a second one.
        app.newIntent(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Only templates 1 and 5 of the five under "All" remain, which shows the tab named by
        // jump_param1 "4" is open.
        waitUntil { list.templateIds() == setOf(1, 5) }
    }

    /**
     * Inserts one project, "p-1", before launch; isFirstCreated carries the flag, so true gets it
     * offered back at start and false gets it listed under Mine.
     */
    private fun saveProject(unsaved: Boolean) = runBlocking {
        BoomingDB.getInstance().projectDao().insertProject(
            Project("p-1", 1, date = "2026-12-01 10:00", originTemplateJson = "{}", vdTemplateJson = "{}",
                ratioType = 1, historyListPath = "", redoListPath = "", isFirstCreated = unsaved)
        )
    }

    @Test
    fun templatePreviewChooseOpensTheEditorWithTheTemplate() {
        // The value returned is read for its extras as the editor's start intent.
        val editor = launchApp().get().chooseTemplate2()
        assertEquals(1, editor.getIntExtra("launch_edit_from", 0))
        // Choosing template 2 also loads it into Constant.vdTemplate.
        assertEquals(2, Constant.vdTemplate.templateId)
        assertEquals(listOf("Grand opening", "Open every day"), Constant.vdTemplate.scenes.flatMap { it.textAttrs }.map { it.text })
        // The logo's imgUrl must be a path to a file that exists on disk.
        assertTrue(java.io.File(Constant.vdTemplate.scenes[0].logoAttrs.single().imgUrl).exists())
    }

    @Test
    fun unsavedProjectIsOfferedBackOnTheNextStart() {
        saveProject(unsaved = true)
        launchApp()
        // offer is a function so that each waitUntil check looks again for a shown AlertDialog
        // that is still showing.
        fun offer() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing }
        waitUntil { offer() != null }
        offer()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peekNextStartedActivity leaves the intent in place while waiting, so that
        // nextStartedActivity can then take it.
        waitUntil { app.peekNextStartedActivity() != null }
        val editor = app.nextStartedActivity
        assertEquals(VideoEditActivity::class.java.name, editor.component!!.className)
        assertEquals("p-1", editor.getStringExtra("project_id"))
    }

    @Test
    fun backClosesTheVipPageThenLeavesTheApp() {
        // A new, non-VIP user gets the VIP page over the home screen at start.
        val main = launchApp().get()
        waitUntil { main.fragment("VipFragment")?.isVisible == true }
        // The first Back only closes the VIP page, and the activity keeps running.
        main.onBackPressed()
        waitUntil { main.fragment("VipFragment")?.isVisible != true }
        assertTrue(!main.isFinishing)
        // With the VIP page gone, the second Back finishes MainActivity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun savedProjectIsListedUnderMineAndDeleted() {
        saveProject(unsaved = false)
        val main = launchApp().get()
        main.findViewById<View>(R.id.tab_mine).performClick()
        val mine = main.fragment("myProjectFragment") as MyProjectFragment
        val list = mine.requireView().findViewById<RecyclerView>(R.id.recycler_project)
        waitUntil { list.adapter!!.itemCount == 1 }

        // The RecyclerView only creates view holders once it is measured and laid out, so without
        // this findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ic_more).performClick()
        // The edit sheet is a child fragment of MyProjectFragment, so the test waits for it there
        // until its view exists.
        waitUntil { mine.childFragmentManager.fragments.any { it is ProjectEditDialog && it.view != null } }
        val sheet = mine.childFragmentManager.fragments.first { it is ProjectEditDialog }
        sheet.requireView().findViewById<View>(R.id.tv_delete).performClick()

        // The delete has to empty both the shown list and the project table in BoomingDB.
        waitUntil { list.adapter!!.itemCount == 0 }
        assertEquals(0, runBlocking { BoomingDB.getInstance().projectDao().getProjectCount() })
    }
}
