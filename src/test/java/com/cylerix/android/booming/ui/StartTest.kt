package com.cylerix.android.booming.ui

import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        // The result is not used; the call only makes the shared server instance exist before the
        // app is launched.
        StandInServer.shared()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun firstLaunchWelcomeThenIndustryThenHomeWithItsExclusiveTab() {
        val main = launchApp().get()
        // On a first launch the welcome screen is the fragment tagged "single".
        assertTrue(main.fragment("single") is WelcomeFragment)

        main.findViewById<android.view.View>(R.id.txvUse).performClick()
        // The test waits for isResumed, not just presence, so the industry fragment's view and
        // list exist before they are read.
        waitUntil { main.supportFragmentManager.fragments.any { it is IndustryFragment && it.isResumed } }
        val industry = main.supportFragmentManager.fragments.first { it is IndustryFragment } as IndustryFragment
        val list = industry.requireView().findViewById<RecyclerView>(R.id.recycler_industry)
        // More than one row is needed because the test picks positions 0 and 1.
        waitUntil { (list.adapter?.itemCount ?: 0) > 1 }
        // A RecyclerView binds no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Nothing picked: only Skip. Both industries picked: Next is on screen.
        val next = industry.requireView().findViewById<android.view.View>(R.id.btn_next)
        assertFalse(next.isShown)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(next.isShown)
        next.performClick()

        waitUntil { main.supportFragmentManager.fragments.any { it is MainFragment && it.isResumed } }
        // The names are sorted before comparing, so the order the tags were saved in does not
        // matter.
        assertTrue(MmkvUtils.getInstance().getBoolean("user_chosen_industry", false))
        val saved = runBlocking { BoomingDB.getInstance().mainDao().getSaveTag()!!.map { it.name } }
        assertEquals(listOf("Real estate", "Restaurant"), saved.sorted())
        // The suggestion field was left empty: commitSelect saved the choice and sent nothing.
        assertTrue(StandInServer.shared().recorded("/api/suggest_add_profession").isEmpty())

        // The exclusive tab lists the templates scored for the two industries (Restaurant 1, 3, 5;
        // Real estate 2, 4); a first show takes one free template per industry, so 5 waits.
        val home = main.fragment("templateFragment")!!
        waitUntil { main.homeTabs().childCount == 4 }
        waitUntil {
            main.homeTab("Exclusive").performClick()
            val exclusive = home.childFragmentManager.fragments.firstOrNull { it is ExclusiveFragment }
            // takeIf skips a list whose adapter is still null, because templateIds casts the
            // adapter and would throw on null. The tab is tapped again on every round until the
            // set is exactly 1 to 4.
            exclusive?.view?.findViewById<RecyclerView>(R.id.video_recycler)?.takeIf { it.adapter != null }?.templateIds() == setOf(1, 2, 3, 4)
        }
    }
}
