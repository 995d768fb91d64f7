package com.cylerix.android.booming.ui

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.BoomingDB
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.shared()
        // A user who agreed and chose industries on an earlier start.
        MmkvUtils.getInstance().setValue("is_agree", true)
        MmkvUtils.getInstance().setValue("had_chosen_industry", true)
    }

    @After
    fun tearDown() = AppStateReset.reset()

    private fun templates(main: MainActivity): RecyclerView =
        main.fragment("templateFragment")!!.requireView().findViewById(R.id.template_recycler)

    @Test
    fun homeListsTheTemplatesOfEachTab() {
        val main = launchApp().get()
        waitUntil { main.fragment("templateFragment")?.view?.findViewById<LinearLayout>(R.id.layout_tab)?.childCount == 4 }
        // Tapped until the templates are in, as a user would.
        waitUntil { main.homeTab("All").performClick(); templates(main).templateIds().size == 5 }

        main.homeTab("Free").performClick()
        waitUntil { templates(main).templateIds().size == 2 }
    }

    @Test
    fun laterLaunchBringsTheServersNewerTemplatesIn() {
        val first = launchApp().get()
        waitUntil { first.homeTabs().childCount == 4 }
        waitUntil { first.homeTab("All").performClick(); templates(first).templateIds().size == 5 }
        // The first start is over (its full load stored): the next launch is a later one.
        waitUntil { !MmkvUtils.getInstance().getBoolean("first_come_in", true) }
        closeLaunched()

        // The server's data changed: template 1 renamed, template 6 added (both updated later).
        val data = JsonParser.parseString(File("stubs/server/data/templates.json").readText()).asJsonArray
        fun put(from: Int, id: Int, title: String) = server.putTemplate(data[from].asJsonObject.deepCopy().apply {
            addProperty("template_id", id); addProperty("title", title); addProperty("update_time", 1700000009000L)
        }.toString())
        put(0, 1, "Template 1 renewed")
        put(1, 6, "Template 6")

        val main = launchApp().get()
        waitUntil { main.homeTabs().childCount == 4 }
        waitUntil { main.homeTab("All").performClick(); 6 in templates(main).templateIds() }
        waitUntil { runBlocking { BoomingDB.getInstance().templateDao().getTemplate(1) }.title == "Template 1 renewed" }
    }

    @Test
    fun serverDownShowsRetryAndRetryLoads() {
        val port = URI(server.url()).port
        server.stop()
        try {
            val main = launchApp().get()
            val home = main.fragment("templateFragment")!!
            waitUntil { home.view?.findViewById<View>(R.id.btn_retry)?.isShown == true }

            // Both start-up loads (after auth, and on the first home view) have failed by now.
            settleFor(2000)
            // A tap while the server is still down fails as well: the retry view comes back
            // instead of the loading view staying.
            home.requireView().findViewById<View>(R.id.btn_retry).performClick()
            assertTrue(!home.requireView().findViewById<View>(R.id.btn_retry).isShown)
            waitUntil { home.requireView().findViewById<View>(R.id.btn_retry).isShown }
            server.start(port)
            // Tapped while the retry view shows, until the tabs are in, as a user would (a request
            // that raced the login may fail once); the button takes one tap per 500 ms.
            waitUntil {
                home.requireView().findViewById<View>(R.id.btn_retry).let { if (it.isShown) { it.performClick(); settleFor(600) } }
                main.homeTabs().childCount == 4
            }
            // The first-start set or the full set, whichever load came last.
            waitUntil { main.homeTab("All").performClick(); templates(main).templateIds().isNotEmpty() }
            assertTrue(home.requireView().findViewById<View>(R.id.btn_retry)?.isShown != true)
        } finally {
            runCatching { server.start(port) }
        }
    }
}
