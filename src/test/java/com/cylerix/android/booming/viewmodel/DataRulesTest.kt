/*
 * Robolectric tests for the local data rules: the int-list JSON converter, the login record in
 * MMKV, picking a template's industry, and the recommend, exclusive and style jobs that write Room
 * rows. Each test starts from StandInServer.shared() and ends with AppStateReset.reset(). Jobs the
 * view models launch are awaited through settle, which waits on the app scope and the given view
 * models' scopes, before any DAO read. The DAO reads themselves also run inside settle, so they
 * happen off the main thread while the main looper keeps running.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.model.AuthModel
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.IntListConverter
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.utils.TimeUtils
import com.cylerix.android.booming.utils.TemplateScoreUtil
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

/** The rules the data jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {

    /**
     * A getter, not a stored value, so each use asks BoomingDB.getInstance() again instead of
     * holding a DAO taken before a reset.
     */
    private val algorithmDao get() = BoomingDB.getInstance().algorithmDao()

    @Before
    fun setUp() {
        StandInServer.shared()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun intListConverterStoresJsonAndReadsInts() {
        val converter = IntListConverter()

        // Lists are stored as compact JSON with no spaces, and the converter reads that same text
        // back into the same ints.
        assertEquals("[1,2,3]", converter.listToString(listOf(1, 2, 3)))
        assertEquals(listOf(1, 2, 3), converter.getListFromString("[1,2,3]"))
    }

    @Test
    fun theLoginRecordReadsBackAsStored() {
        // setAuth writes the record, and the assertion reads it back straight from MMKV under
        // "auth_bean_key", not through AuthHelper.
        AuthHelper.setAuth(AuthModel(token = "t1", local_save_token_expire_time = 42))

        assertEquals(AuthModel(token = "t1", local_save_token_expire_time = 42),
            MmkvUtils.getInstance().getParcelable("auth_bean_key", AuthModel::class.java))
    }

    @Test
    fun industryIsTheUsersEarliestTagAmongTheTemplates() {
        // User tags [5, 2, 9] against template tags [9, 2]: 5 is not a template tag, so 2 wins
        // even though the template lists 9 first.
        assertEquals(2, TemplateScoreUtil.getIndustryId(listOf(5, 2, 9), template(1).apply { profession_tag_id_list = listOf(9, 2) }))
        // A single user tag that the template holds is returned whatever its position in the
        // template's list.
        assertEquals(7, TemplateScoreUtil.getIndustryId(listOf(7), template(1).apply { profession_tag_id_list = listOf(8, 7, 9) }))
    }

    @Test
    fun aRecommendRebuildKeepsExposureAndTakesItOffTheScore() {
        industry5()
        val vm = TemplateVM()
        val templates = listOf(template(1), template(2, free = 0))
        val initMap = hashMapOf(10 to listOf(templates[0]), 5 to templates)
        settle(vm) { vm.updateRecommendScopes(initMap, ArrayList(templates)) }
        // Marks template 2 as already shown by setting its stored duration to 2 before the second
        // rebuild.
        val shown = settle { algorithmDao.getRecommendScopeById(2) }!!.apply { duration = 2 }
        settle { algorithmDao.updateRecommendScope(shown) }

        // The same rebuild runs again, so the assertions below show that it keeps duration and
        // subtracts it.
        settle(vm) { vm.updateRecommendScopes(initMap, ArrayList(templates)) }

        val scope = settle { algorithmDao.getRecommendScopeById(2) }!!
        // base 1 × 1.5 + free 5 × 1.0 − duration 2 × 1.5
        assertEquals(listOf(2f, 3.5f), listOf(scope.duration.toFloat(), scope.totalScope))
        // Industry 5 ranks only template 2 here.
        assertEquals(listOf(2), settle { vm.getRecommendSortByIndustryId(5, 10) })
        // The rebuild stamps today's day of year, which is what makes it a daily job.
        assertEquals(TimeUtils.getDayOfYear(), MmkvUtils.getInstance().getInt("recommend_scope_update", 0))
    }

    @Test
    fun aWeeklyExclusiveUpdateKeepsTheRowsItUpdates() {
        industry5()
        // The exclusive update is checked with "first_come_in" already false.
        MmkvUtils.getInstance().set("first_come_in", false)
        val vm = TemplateVM()
        val initMap = hashMapOf(5 to listOf(template(1), template(2, free = 0)))
        settle(vm) { vm.updatePrivateScope(initMap, 0) }
        // lastWeek = 1 on template 2 makes the next weekly update count it as a repeat.
        settle { algorithmDao.updateExclusiveScope(algorithmDao.getExclusiveScopeById(2)!!.apply { lastWeek = 1 }) }

        settle(vm) { vm.updatePrivateScope(initMap, 1) }

        val scopes = settle { algorithmDao.getExclusiveScopesOrderByScope(5) }!!
        // template 2: base 1 + vip 5 − repeat 5 × 1.5; template 1: base 1
        assertEquals(listOf(1 to 1f, 2 to -1.5f), scopes.map { it.templateId to it.totalScope })
        // The update stamps the current week of year under "exclusive_scope_update".
        assertEquals(TimeUtils.getWeekOfYear(), MmkvUtils.getInstance().getInt("exclusive_scope_update", 0))
    }

    @Test
    fun aStyleSyncRefreshesTheStylesWithANewerUpdateTime() {
        // Only the id and the last argument, the update time, vary; each row starts with the name
        // "old".
        fun style(id: Int, update: Long) = StyleId(id, "gcs/s$id.json", "old", "", listOf(), 1, id, 0, update)
        val dao = BoomingDB.getInstance().styleIdDao()
        // Style 1 has an update time of 1, so the server's copy is newer. Style 3's time is far in
        // the future, so it is not refreshed.
        settle { dao.insertStyleId(listOf(style(1, 1), style(3, 1800000000000))) }
        val vm = TemplateChooseVM()

        settle(vm) { vm.loadStyleList(0) }

        // Style 1 takes the server's name, style 2 is added, and style 3 keeps "old".
        assertEquals(listOf("Style 1", "Style 2", "old"), settle { dao.getAllStyleId()!!.sortedBy { it.id }.map { it.name } })
        assertEquals(1, vm.styleLD.value)
    }
}
