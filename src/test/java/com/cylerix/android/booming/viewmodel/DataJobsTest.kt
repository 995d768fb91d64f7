/*
 * Exercises the Room-backed data layer one job per test, writing through the view models (MainVM,
 * TemplateVM, ChooseStyleVM and others) or straight through the DAOs of BoomingDB. Writes are
 * wrapped in settle with the view models doing the work passed in, and reads in settle returning
 * the block's value, so each assertion compares against a fresh read. The top-level template() and
 * industry5() builders give the rows several tests share. AppStateReset.reset() runs after every
 * test, so each one starts from the state it seeds itself.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.api.model.Cover
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.FilterData
import com.cylerix.android.booming.database.FilterType
import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.database.FontType
import com.cylerix.android.booming.database.HomeTab
import com.cylerix.android.booming.database.MusicRes
import com.cylerix.android.booming.database.MusicTag
import com.cylerix.android.booming.database.Project
import com.cylerix.android.booming.database.SaveTag
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.database.TabIdAndTemplateId
import com.cylerix.android.booming.database.TagData
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.engine.TestTemplate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Builds a TemplateId where only id, update time, title and free flag vary; the title defaults to
 * "t" plus the id, so template(3) is titled "t3" with resource "res3.json".
 */
fun template(id: Int, update: Long = 1, title: String = "t$id", free: Int = 1) = TemplateId(
    id, 0, 1, title, Cover("", "", "", "", "", "", 0, 0, 0), "res$id.json", free, id, "", 1, 0, 1,
    update, 0, listOf(5), listOf(), listOf(), listOf(), listOf()
)

/**
 * Seeds tags 5 and 6 with only tag 5 saved, plus home tabs 10 and 11, so tests that rank or clear
 * data start from one chosen industry.
 */
fun industry5() {
    val dao = BoomingDB.getInstance().mainDao()
    settle {
        dao.insertTags(listOf(TagData(5, 1, "Food", "", 2, 1, "", 5), TagData(6, 0, "Party", "", 1, 1, "", 6)))
        dao.insertSaveTags(listOf(SaveTag(5, 1, "Food", "", 1, 1, 5)))
        dao.insertHomeTabs(listOf(HomeTab(10, 1, "Top", 0, 1, 1), HomeTab(11, 0, "New", 0, 2, 1)))
    }
}

/** One test per job of the data layer, through the view model or DAO the screens call. */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {

    /**
     * A getter, so each use asks BoomingDB.getInstance() again rather than keeping one reference
     * for the test.
     */
    private val db get() = BoomingDB.getInstance()

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun templatesAreSavedAndALaterSyncReplacesThemById() {
        val vm = MainVM()
        settle(vm) { vm.saveAllTemplates(listOf(template(1), template(2))) }
        // A later sync of id 1 with a newer update time and title; the read shows it replaced the
        // row instead of adding a third.
        settle(vm) { vm.insertTemplateId(template(1, update = 2, title = "new")) }

        val all = settle { vm.getAllTemplateId() }
        // Order comes from the DAO's query: the replaced id 1 now reads after id 2.
        assertEquals(listOf(2, 1), all.map { it.template_id })
        assertEquals("new", all[1].title)
    }

    @Test
    fun homeTabsTagsAndTabLinksAreReadPerTab() {
        val vm = TemplateVM()
        settle(vm) {
            vm.insertTags(listOf(TagData(5, 1, "Food", "", 2, 1, "", 5), TagData(6, 0, "Party", "", 1, 1, "", 6)))
            vm.insertHomeTabs(listOf(HomeTab(10, 1, "Top", 0, 1, 1), HomeTab(11, 0, "New", 0, 2, 1)))
            vm.insertTabIdAndTemplateId(listOf(TabIdAndTemplateId(10, "Top", listOf(1), listOf(2, 3), 0, 0)))
        }

        // Tab 11 comes before tab 10 although it was inserted second, so the order is the query's,
        // not insertion order.
        assertEquals(listOf(11, 10), settle { vm.getDbHomeTabs()!!.map { it.id } })
        assertEquals(10, settle { vm.getRecommendTab()?.id })
        // Of tags 5 and 6, only 5 is returned as an industry id.
        assertEquals(listOf(5), settle { vm.getIndustryTagIds() })
        assertEquals(listOf(2, 3), settle { vm.getTabIdAndTemplateIds()!!.single { it.tag_id == 10 }.template_id_list })
    }

    @Test
    fun stylesTheirResourcesAndLocalPathsAreFoundByIdAndUrl() {
        val vm = ChooseStyleVM()
        settle(vm) {
            vm.insertStyleList(listOf(StyleId(1, "gcs/s1.json", "s1", "", listOf(), 1, 1, 0, 1),
                StyleId(2, "gcs/s2.json", "s2", "", listOf(), 1, 2, 1, 1)))
            vm.insertDownloadStyle("gcs/s1.json", "/l/s1.json")
        }
        settle(vm) { vm.saveStyleAndRes("gcs/s1.json", listOf(DownLoadRes("gcs/a.png", "/l/a.png"), DownLoadRes("gcs/b.png", "/l/b.png"))) }

        // Only style 1 is listed although two were inserted, so this read filters on a field where
        // the two rows differ.
        assertEquals(listOf(1), settle { vm.getAllStyleId()!!.map { it.id } })
        // ExclusiveVM reads the same table, so a style saved through ChooseStyleVM is found by id
        // there too.
        assertEquals("gcs/s1.json", settle { ExclusiveVM().getStyle(1)?.file })
        assertEquals("/l/s1.json", settle { vm.getStyleLocalPath("gcs/s1.json") })
        // sorted() because the resource rows come back in no order the test depends on.
        assertEquals(listOf("/l/a.png", "/l/b.png"), settle { vm.getAllStyleRes("gcs/s1.json")!!.map { it.localPath }.sorted() })
        assertTrue(settle { vm.getDownLoadResUrl() }!!.contains("gcs/b.png"))
    }

    @Test
    fun templateChooseFindsAStyleByIdAndDownloadsByUrl() {
        val vm = TemplateChooseVM()
        settle(vm) {
            vm.insertStyleList(listOf(StyleId(1, "gcs/s1.json", "s1", "", listOf(), 1, 1, 0, 1)))
            vm.updateStylePath("gcs/s1.json", "/l/s1.json")
            vm.updateTemplatePath("gcs/t1.json", "/l/t1.json")
            vm.saveTemplateAndRes("gcs/t1.json", listOf(DownLoadRes("gcs/a.png", "/l/a.png")))
        }

        assertEquals("s1", settle { vm.getStyle(1)?.name })
        // The path was recorded by URL, yet it is found here through the style's id, which links
        // to that URL.
        assertEquals("/l/s1.json", settle { vm.getStyleLocalPath(1) })
        assertEquals("/l/t1.json", settle { vm.getTemplateLocalPath("gcs/t1.json") })
        assertEquals(listOf("/l/a.png"), settle { vm.getTemplateRes("gcs/t1.json")!!.map { it.localPath } })
        assertEquals("/l/a.png", settle { vm.getDownloadResByGcsUrl("gcs/a.png") })
    }

    @Test
    fun aProjectIsSavedListedReadCopiedAndDeleted() {
        val dao = db.projectDao()
        // Only the fields read back are named; the p2 copy gets a creation time one higher, and
        // updateProject rewrites p1 with isFirstCreated off.
        val project = Project("p1", 7, date = "d", originTemplateJson = "{o}", vdTemplateJson = "{v}", ratioType = 1,
            historyListPath = "/c/p1_histories.json", redoListPath = "/c/p1_redos.json", isFirstCreated = true)
        settle {
            dao.insertProject(project)
            dao.insertProject(project.copy(id = "p2", creatTime = project.creatTime + 1))
            dao.updateProject(project.copy(isFirstCreated = false))
        }

        val read = settle { dao.queryProjectFromID("p1") }!!
        assertEquals(listOf("{v}", "/c/p1_histories.json", "/c/p1_redos.json"), listOf(read.vdTemplateJson, read.historyListPath, read.redoListPath))
        assertEquals(false, read.isFirstCreated)
        settle { dao.delProject("p1") }
        // After p1 is deleted, p2 is the only project listed.
        assertEquals(listOf("p2"), settle { dao.getAllProjects().map { it.id } })
    }

    @Test
    fun theEditedProjectsTemplateIsReadFromTheDatabaseWhenNoneIsLoaded() {
        val json = TestTemplate.json()
        settle { db.projectDao().insertProject(Project("p1", 9001, date = "d", originTemplateJson = json, vdTemplateJson = json,
            ratioType = 1, historyListPath = "", redoListPath = "", isFirstCreated = true)) }
        Constant.editProjectId = "p1"

        // With editProjectId set and no template loaded, getTemplate() reads project p1 from the
        // database, so the 9001 given to the project comes back as templateId.
        assertEquals(9001, Constant.getTemplate().templateId)
    }

    @Test
    fun theMusicLibraryKeepsTagsTracksAndDownloadedPaths() {
        val main = MainVM()
        val vm = MusicSelectVM()
        // Both view models are passed in because the writes go through each of them.
        settle(main, vm) {
            vm.saveMusicTag(listOf(MusicTag(1, "Pop", 1, 1), MusicTag(2, "Rock", 2, 1)))
            main.insertMusicList(listOf(MusicRes(100, 1, "a", "gcs/a.mp3", 1, 1, 0, 1), MusicRes(101, 2, "b", "gcs/b.mp3", 0, 2, 0, 1)))
            vm.insertMusicLocalPath("gcs/a.mp3", "/l/a.mp3")
        }
        // Saving a new tag list replaces the old one, so afterwards only Jazz, id 3, is listed.
        settle(vm) { vm.saveMusicTag(listOf(MusicTag(3, "Jazz", 1, 2))) }

        assertEquals(listOf(3), settle { vm.getAllMusicTag().map { it.id } })
        // Track 100 is the only one whose type id is 1.
        assertEquals(listOf(100), settle { vm.getMusicsByTypeId(1).map { it.id } })
        // Both tracks remain even though the tags they were saved with were replaced.
        assertEquals(2, settle { vm.getAllMusics() }.size)
        assertEquals("/l/a.mp3", settle { vm.getMusicLocalPath("gcs/a.mp3") })
    }

    @Test
    fun downloadedFilterAndFontPathsOutliveACatalogueRefresh() {
        val vm = MainVM()
        // Local functions so each insert gets new objects with no local paths, as a fresh
        // catalogue would have.
        fun filters() = listOf(FilterData(1, "warm", 1, "", "gcs/f1.png", 1, 1, 1))
        fun fonts() = listOf(FontData(2, "Sans", 1, "", "gcs/sans.ttf", 1, 1, 0, 1, "sans"))
        settle(vm) {
            vm.insertFilterTypesAndFonts(listOf(FilterType(1, "color", 1, 1)), filters())
            vm.insertFontTypesAndFonts(listOf(FontType(1, "latin", 1, 1)), fonts())
        }
        settle(vm) {
            vm.insertDownloadFilter("gcs/f1.png", "/l/f1.png")
            vm.updateFilterLocalPath(1, "/l/f1.png")
            vm.updateFontLocalPath(2, "/l/sans.ttf")
        }
        val edit = VideoEditVM()
        // A refresh with newer type update times and pathless rows through VideoEditVM, plus a
        // second download record for the same URL.
        settle(vm) {
            vm.insertDownloadFilter("gcs/f1.png", "/l/f1-again.png")
            edit.insertFilterTypesAndFilters(listOf(FilterType(1, "color", 1, 2)), filters())
            edit.insertFontTypesAndFonts(listOf(FontType(1, "latin", 1, 2)), fonts())
        }

        // The refresh kept the local paths on both rows, while the download table now returns the
        // newer path for the URL.
        assertEquals("/l/f1.png", settle { db.filterDao().getFilterDataById(1)?.localPath })
        assertEquals("/l/sans.ttf", settle { db.fontDao().getFontDataById(2)?.localPath })
        assertEquals("/l/f1-again.png", settle { vm.checkDownloadFilter("gcs/f1.png") })
    }

    @Test
    fun recommendationAndExclusiveScoresAreRankedPerIndustry() {
        industry5()
        MmkvUtils.getInstance().set("first_come_in", false)
        val vm = TemplateVM()
        val templates = listOf(template(1), template(2, free = 0), template(3))
        // Tab 10 maps to template 1 and industry 5 to all three templates.
        val initMap = hashMapOf(10 to listOf(templates[0]), 5 to templates)
        settle { db.templateDao().insertTemplateId(templates) }

        settle(vm) { vm.updateRecommendScopes(initMap, ArrayList(templates)) }
        settle(vm) { vm.updatePrivateScope(initMap, 0) }
        val exclusive = ExclusiveVM()
        settle(exclusive) { exclusive.getExclusiveDataLive() }

        // For industry 5, template 1 ranks at the top and the rest sort as 2 then 3.
        assertEquals(listOf(1), settle { vm.getRecommendTopByIndustryId(5) })
        assertEquals(listOf(2, 3), settle { vm.getRecommendSortByIndustryId(5, 10) })
        // The exclusive list has two entries, led by template 2, the only one built with free = 0.
        val shown = exclusive.dataLD.value!!.map { it.template_id }
        assertEquals(2, shown.size)
        assertEquals(2, shown[0])
    }

    @Test
    fun clearingLocalDataEmptiesTheCatalogueButKeepsMusic() {
        industry5()
        val vm = MainVM()
        settle(vm) {
            vm.saveAllTemplates(listOf(template(1)))
            vm.insertStyleId(StyleId(1, "gcs/s1.json", "s1", "", listOf(), 1, 1, 0, 1))
            vm.insertMusic(MusicRes(100, 1, "a", "gcs/a.mp3", 1, 1, 0, 1))
        }
        settle(vm) { vm.clearLocalData() }

        // Templates, styles, home tabs and industry ids are all gone after clearLocalData, while
        // the one music row remains.
        assertEquals(0, settle { db.templateDao().getTemplatesCount() })
        assertEquals(0, settle { db.styleIdDao().getAllStyleId()!!.size })
        assertEquals(0, settle { db.mainDao().getHomeTabs().size + db.mainDao().getIndustryIds().size })
        assertEquals(1, settle { db.musicDao().getAllMusics().size })
    }
}
