/*
 * Walks the home catalogue calls against StandInServer.shared() and checks the counts and ids that
 * come back, paging the template and style lists to their end as the app does. A second test loads
 * the music, filter and font lists.
 */
package com.cylerix.android.booming.api

import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.model.VersionResModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class HomeDataTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.shared()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun homeDataSyncsAndBothListsPageToTheirEnd() = runBlocking {
        assertTrue(requestApi { getTags() }.data!!.list.any { it.type == 1 })
        assertEquals(4, requestApi { getHomeTagList() }.data!!.list.size)
        assertEquals(listOf(1, 2, 4), requestApi { getTagAndTemplateIds() }.data!!.list[0].template_id_list)

        // Templates page by time and stop on end == 1; each page starts at the last next_time.
        val templates = mutableListOf<Int>()
        // Time 0 asks for the first page; each page's next_time becomes the time of the next call,
        // and the do-while asks at least once, so a first page with end == 1 ends the loop at
        // once.
        var time = 0L
        do {
            val page = requestApi { getAllTemplates(time, 2) }.data!!
            templates += page.list.map { it.template_id }
            time = page.next_time
        } while (page.end != 1)
        assertEquals(listOf(1, 2, 3, 4, 5), templates)

        // Styles page by position and go on while end == 0.
        val styles = mutableListOf<Int>()
        var position = 0L
        do {
            val page = requestApi { getStyleList(position, 2) }.data!!
            styles += page.list.map { it.id }
            position = page.next_time
        } while (page.end == 0)
        assertEquals(listOf(1, 2, 3), styles)

        // The config's links are built on the server's own URL, so they follow whatever port it
        // runs on.
        assertTrue(requestApi { getConfig() }.data!!.nor_config.PRIVACY_POLICY_ANDROID.startsWith(server.url()))
        val version = requestApi { checkVersion() }.data!!
        assertEquals(VersionResModel.NEED_UPDATE, version.update)
        assertEquals("1.0.16", version.info!!.versionNumber)
    }

    @Test
    fun musicFilterAndFontCataloguesLoad() = runBlocking {
        assertEquals(2, requestApi { getMusicTag() }.data!!.list.size)
        val music = requestApi { getMusicList(0, 50) }.data!!
        assertEquals(1, music.end)
        assertEquals(3, music.list.size)
        val filters = requestApi { getFilterList() }.data!!
        assertEquals(2, filters.filter_list.size)
        val fonts = requestApi { getFontList() }.data!!
        assertEquals(1, fonts.font_type_list.size)
        // Font files are served from the server's /files/ path.
        assertTrue(fonts.font_list[0].file.startsWith(server.url() + "/files/"))
    }
}
