package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.BoomingDB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import android.widget.TextView
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class EditorJobsTest {

    @Before
    fun setUp() {
        StandInServer.shared()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun aTemplateOpensWithItsScenes() {
        val activity = EditorHarness.openFromTemplate().get()
        assertEquals("1/2", activity.findViewById<TextView>(R.id.tv_index).text.toString())
        val row = runBlocking { BoomingDB.getInstance().projectDao().getProject(activity.project!!.id) }!!
        assertEquals(9001, row.templateId)
        assertEquals("c1", activity.getCurrentSceneFragment()!!.clipAttr!!.id)
        assertEquals("Hello", Constant.getTemplate().scenes[0].textAttrs[0].text)
    }
}
