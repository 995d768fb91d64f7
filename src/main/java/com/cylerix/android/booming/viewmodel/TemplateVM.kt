/*
 * Gives the template screen its database access and the scoring that ranks templates for the user.
 * Every getter here switches to Dispatchers.IO and returns its result to the suspending caller.
 * Most writes are launched on CoroutineScopes.scope, so they keep running after the ViewModel is
 * cleared. updatePrivateScope scores the templates of the saved industry tags, updates the rows
 * that already exist and passes new rows to insertExclusiveScopes. updateRecommendScopes sets
 * beginRecommend and hands the rebuild to a same-named overload, and only insertRecommendScopes
 * clears that flag. Both insert paths end by zeroing preference entries with a given key suffix
 * whose stored time is not yet past.
 */
package com.cylerix.android.booming.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.ExclusiveScope
import com.cylerix.android.booming.database.HomeTab
import com.cylerix.android.booming.database.RecommendScope
import com.cylerix.android.booming.database.SaveTag
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.database.TabIdAndTemplateId
import com.cylerix.android.booming.database.TagData
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.TemplateScoreUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import com.cylerix.android.booming.viewmodel.clearRecommendScope as clearRecommendScopeRows
import com.cylerix.android.booming.viewmodel.insertRecommendScopes as insertRecommendScopeRows

class TemplateVM : ViewModel() {

    /**
     * Prefix for the debug log lines that updatePrivateScope writes.
     */
    val TAG = "TemplateVM"

    // 更新首页tab
    val initRecommends = MutableLiveData<Int>()

    // 场景更新首页tab
    val updateTabLD = MutableLiveData<Int>()

    /**
     * Stores the new exclusive scores. A saveWeek of 0 scores every template afresh, so it first
     * clears the table and also sets has_set_exclusive_score; otherwise the rows updatePrivateScope
     * has just updated stay and list holds only the new ones.
     */
    private fun insertExclusiveScopes(list: ArrayList<ExclusiveScope>, saveWeek: Int) {
        CoroutineScopes.scope.launch {
            // The delete and the insert run in order in one coroutine, so the fresh rows are
            // written after the table is emptied and are not removed by it.
            if (saveWeek == 0) BoomingDB.getInstance().algorithmDao().deleteAllExclusiveScope()
            BoomingDB.getInstance().algorithmDao().insertExclusiveScopes(list)
            // the week stamp and the update event (TemplateVMInsertExclusiveScopes.kt)
            insertExclusiveScopes(saveWeek)
            if (saveWeek == 0) {
                MmkvUtils.getInstance().set("has_set_exclusive_score", true)
                // 清除时间戳未到期的记录
                MmkvUtils.getInstance().allSPSet().forEach {
                    val name = it.key
                    if (name.endsWith("__exclusive_score__")) {
                        val time = it.value
                            as? Long ?: 0
                        // An entry holding a time still ahead of now, or equal to now, is reset to
                        // 0.
                        if (System.currentTimeMillis() <= time) {
                            //清除
                            MmkvUtils.getInstance().set(name, 0)
                        }

                    }
                }

            }
        }
    }

    fun insertTags(list: List<TagData>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        CoroutineScopes.scope.launch {
            BoomingDB.getInstance().mainDao().insertTags(list)
        }
    }


    fun insertTabIdAndTemplateId(templateIds: List<TabIdAndTemplateId>?) {
        // When templateIds is null the coroutine still starts but writes nothing. Otherwise each
        // pair is inserted with its own call, in list order.
        CoroutineScopes.scope.launch {
            templateIds?.forEach {
                BoomingDB.getInstance().mainDao().insertTabIdAndTemplateIds(listOf(it))
            }
        }
    }

    /** Waits for the insert, as saveAllTemplates does. */
    suspend fun insertTemplateId(templateId: TemplateId) {
        // If the calling coroutine is cancelled, join throws to the caller, but the insert keeps
        // running on CoroutineScopes.scope.
        CoroutineScopes.scope.launch {
            BoomingDB.getInstance().templateDao().insertTemplateId(templateId)
        }.join()
    }

    suspend fun getTemplateById(id: Int): TemplateId? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().templateDao().getTemplate(id)
        }
    }

    suspend fun getSaveIndustryTags(): List<SaveTag>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().mainDao().getSaveTag()
        }
    }

    suspend fun getAllStyleId(): List<StyleId>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().styleIdDao().getAllStyleId()
        }
    }

    suspend fun getTemplatesCount(): Int {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().templateDao().getTemplatesCount()
        }
    }

    /**
     * The inserts are launched on CoroutineScopes.scope (they outlive the screen), and this waits
     * for them: the caller (TemplateFragment.getAllTemplates) reads the templates back at once.
     */
    suspend fun saveAllTemplates(list: List<TemplateId>) {
        CoroutineScopes.scope.launch {
            // Each template is inserted with its own DAO call, in list order.
            list.forEach {
                BoomingDB.getInstance().templateDao().insertTemplateId(it)
            }
        }.join()
    }

    suspend fun getIndustryTagIds(): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().mainDao().getIndustryIds()
        }
    }

    suspend fun getAllTemplateIds(): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().templateDao().getAllTemplateIds()
        }
    }

    suspend fun getAllTemplateId(): List<TemplateId>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().templateDao().getAllTemplate()
        }
    }

    suspend fun getSeasonTab(): HomeTab? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().mainDao().getHomeTabByType(4)
        }
    }

    suspend fun getSaveIndustryIds(): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().mainDao().getSaveIndustryIds()
        }
    }

    suspend fun getTabIdAndTemplateIds(): List<TabIdAndTemplateId>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().mainDao().getTabIdAndTemplateIds()
        }
    }

    /**
     * The result is always true when this returns. A failing delete throws instead of returning
     * false.
     */
    suspend fun deleteTopRecommend(): Boolean {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().algorithmDao().deleteAllTopTemplate()
            true
        }
    }

    suspend fun getRecommendTab(): HomeTab? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().mainDao().getHomeTabByType(1)
        }
    }

    suspend fun getRecommendSortByIndustryId(id: Int, limit: Int): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().algorithmDao().getRecommendScopes(id, limit)
        }
    }

    suspend fun getRecommendTopByIndustryId(id: Int): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().algorithmDao().getTopRecommendScopesByInsId(id)
        }

    }

    /**
     * Rebuilds the recommendation scores from allTemplates (TemplateVMUpdateRecommendScopes.kt).
     * beginRecommend blocks a second run until insertRecommendScopes sets it back to false.
     */
    fun updateRecommendScopes(initMap: HashMap<Int, List<TemplateId>>, allTemplates: ArrayList<TemplateId>) {
        if (beginRecommend) {
            return
        }
        beginRecommend = true
        // The flag is read and set on the calling thread before the launch, so a second call made
        // while a rebuild is still running returns at once. The rebuild runs on viewModelScope, so
        // clearing the ViewModel cancels it.
        viewModelScope.launch(Dispatchers.IO) {
            updateRecommendScopes(allTemplates, initMap)
        }
    }
    /**
     * Read and set in updateRecommendScopes, and cleared from inside the CoroutineScopes.scope
     * coroutine in insertRecommendScopes.
     */
    var beginRecommend = false
    /**
     * Sets beginRecommend back to false first, then adds the new rows to the recommend table (the
     * rows already there were updated in place). After that it posts 2 to both LiveData and resets
     * future timestamps whose key ends in _recommend_scope_.
     */
    fun insertRecommendScopes(recommendScopes: ArrayList<RecommendScope>) {
        CoroutineScopes.scope.launch {
            // The flag is cleared before the rows are written, so a new updateRecommendScopes call
            // can begin while this insert is still in progress.
            beginRecommend = false
            //写入数据库, with today's stamp (insertRecommendScopes.kt)
            insertRecommendScopeRows(recommendScopes)
            MmkvUtils.getInstance().set("first_come_in_2_7_0", false)
            // postValue delivers on the main thread. If several posts arrive before delivery,
            // observers see only the last value.
            initRecommends.postValue(2)
            updateTabLD.postValue(2)
            // 清除时间戳未到期的记录
            MmkvUtils.getInstance().allSPSet().forEach {
                val name = it.key
                if (name.endsWith("_recommend_scope_")) {
                    val time = it.value as? Long ?: 0
                    if (System.currentTimeMillis() <= time) {
                        //清除
                        MmkvUtils.getInstance().set(name, 0)
                    }

                }
            }
        }
    }

    suspend fun updateExclusiveScope(exclusiveScope: ExclusiveScope) {
        // There is no dispatcher switch, so the update runs on the caller's context. From
        // updatePrivateScope that context is Dispatchers.IO.
        BoomingDB.getInstance().algorithmDao().updateExclusiveScope(exclusiveScope)
    }
    fun clearRecommendScope(ids:ArrayList<Int>){
        // Unlike the insert methods, this runs on viewModelScope and is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            clearRecommendScopeRows(ids)
        }
    }

    suspend fun updateRecommendScope(recommendScope: RecommendScope) {
        BoomingDB.getInstance().algorithmDao().updateRecommendScope(recommendScope)
    }

    /**
     * 根据saveWeek 更新私有数据表
     */
    fun updatePrivateScope(initMap: HashMap<Int, List<TemplateId>>, saveWeek: Int) {
        if (initMap.isEmpty()) {
            return
        }
        // 如果是第一次进来，不更新
        if (MmkvUtils.getInstance().getBoolean("first_come_in", true)) {
            // A missing first_come_in key counts as true, so nothing is scored until that flag has
            // been set to false.
            return
        }

        // This runs on viewModelScope, so clearing the ViewModel stops the scoring. The final
        // insertExclusiveScopes call starts its own job on CoroutineScopes.scope.
        viewModelScope.launch(Dispatchers.IO) {
            // 模版使用记录
            val allTemplateIds = if (saveWeek != 0) {
                // These are template ids from the project table. When saveWeek is 0 the list stays
                // empty, so used is 0 for every template.
                BoomingDB.getInstance().projectDao().getAllTemplateId()
            } else {
                arrayListOf()
            }
            // 用户选择的行业
            val saveTags = getSaveIndustryTags()
            // 全部行业的id
            val industryIds = getIndustryTagIds()

            // 季节tab的模版列表
            val seasonTemplates = getSeasonTab()?.let {
                // This is the initMap entry keyed by the season tab's id. It is null when there is
                // no such tab or no entry for it.
                return@let initMap[it.id]
            }
            // 如果没有选行业 清除所有数据
            if (saveTags == null || saveTags.isEmpty()) {

                // With no saved industry, the table is emptied and insertExclusiveScopes is not
                // reached. has_set_exclusive_score and the preference keys are left unchanged.
                BoomingDB.getInstance().algorithmDao().deleteAllExclusiveScope()
                return@launch
            }
            // 列入行业的模版
            val templateList = ArrayList<TemplateId>()

            // A template listed under two saved tags is added twice, so it is scored twice.
            saveTags.forEach { saveTag ->
                val tagTemplateId = initMap[saveTag.tag_id]
                LogUtils.logDebug("$TAG 用户选择的行业 ${saveTag.tag_id} ${saveTag.name} 模版个数" + initMap[saveTag.tag_id]?.size)
                if (!tagTemplateId.isNullOrEmpty()) {
                    templateList.addAll(tagTemplateId)
                }
            }
            // 场景分优先级
            val templateIds = BoomingDB.getInstance().algorithmDao().getSceneTagIds()

            // Collects rows for templates that have no stored score yet. Rows that already exist
            // are updated in place inside the loop.
            val exclusiveScopes: ArrayList<ExclusiveScope> = arrayListOf()
            templateList.forEach { it ->
                LogUtils.logDebug("$TAG 模版计分 id" + it.template_id)
                // Only templates whose status is 1 are scored. Every other template is skipped.
                if (it.status != 1) {
                    return@forEach
                }
                var exclusiveScopeById: ExclusiveScope? = null
                // When saveWeek is 0 no stored row is looked up. Every template therefore takes
                // the new-row branch below, and the update branch is reached only when saveWeek is
                // not 0.
                if (saveWeek != 0) {
                    exclusiveScopeById = BoomingDB.getInstance().algorithmDao().getExclusiveScopeById(it.template_id)
                }
                val base = it.base_score * ConfigUtils.instance.getWeightUsefulness()
                var sceneTip = 0f
                if (!templateIds.isNullOrEmpty()) {
                    // The position of a tag in templateIds sets its priority, and only the first
                    // three positions score. For example, with scene_tag_id_list [7, 2] and
                    // templateIds [2, 5, 7], tag 7 sits at index 2 and tag 2 at index 0. minIndex
                    // ends at 0, giving 5 times the personalization weight.
                    var minIndex = 3
                    it.scene_tag_id_list.forEach { id ->
                        if (templateIds.contains(id)) {
                            val indexOf = templateIds.indexOf(id)
                            if (indexOf < minIndex) {
                                minIndex = indexOf
                            }
                        }
                    }
                    sceneTip = when (minIndex) {
                        0 -> 5
                        1 -> 3
                        2 -> 1
                        else -> 0
                    } * ConfigUtils.instance.getWeightPersonalization()
                }
                val fresh = TemplateScoreUtil.getPublishScore(it)
                // Adds 2 times the popularity weight when the template is in the season tab's
                // list, as judged by the equals of TemplateId.
                val popular = (if (!seasonTemplates.isNullOrEmpty() && seasonTemplates.contains(it)) 2 else 0) * ConfigUtils.instance.getWeightPopularity()
                val hot = TemplateScoreUtil.getViewScore(it)

                val vip = TemplateScoreUtil.getFreeScore(it)

                // industryIds must be non-null here. The !! throws on null, which ends this
                // coroutine before anything is inserted.
                val industry = TemplateScoreUtil.getIndustryId(industryIds!!, it)
                LogUtils.logDebug("$TAG 模版id${it.template_id} 行业id$industry")
                // A stored row whose lastWeek is not 0 costs 5 times the repeat weight. A new row
                // costs nothing.
                val repeat = ConfigUtils.instance.getWeightRepeat() * (if (exclusiveScopeById == null || exclusiveScopeById.lastWeek == 0) {
                    0f
                } else {
                    5f
                })

                val used = if (allTemplateIds.contains(it.template_id)) 1 else 0
                val weightUsed = ConfigUtils.instance.getWeightUsed() * (if (used == 1) {
                    6
                } else {
                    0
                })
                // When saveWeek is 0, the total leaves out sceneTip, repeat and used. Otherwise,
                // with every weight at 1, base 2, sceneTip 5, popular 2, hot 1, fresh 1, vip 0,
                // repeat 5 and a used template (6), the total is 2+5+2+1+1+0-5-6 = 0.
                val totalScope = if (saveWeek == 0) {
                    base + popular + hot + fresh + vip
                } else {
                    base + sceneTip + popular + hot + fresh + vip - repeat - weightUsed
                }
                if (exclusiveScopeById == null) {
                    if (saveWeek == 0) {
                        // When saveWeek is 0, the row stores sceneTip as 0, even though a value
                        // was computed above.
                        exclusiveScopes.add(ExclusiveScope(it.template_id, it.style_id, industry, base, 0f, fresh, popular, hot, vip, 0, 0, totalScope, 0))
                    } else {
                        exclusiveScopes.add(ExclusiveScope(it.template_id, it.style_id, industry, base, sceneTip, fresh, popular, hot, vip, used, 0, totalScope, 0))
                    }
                } else {
                    // Existing rows keep their lastWeek. All the scores are rewritten and
                    // updateTime is set to 0.
                    exclusiveScopeById.base = base
                    exclusiveScopeById.sceneTip = sceneTip
                    exclusiveScopeById.fresh = fresh
                    exclusiveScopeById.popular = popular
                    exclusiveScopeById.hot = hot
                    exclusiveScopeById.vip = vip
                    exclusiveScopeById.used = used
                    exclusiveScopeById.industry = industry
                    exclusiveScopeById.totalScope = totalScope
                    exclusiveScopeById.updateTime = 0
                    updateExclusiveScope(exclusiveScopeById)
                }
            }
            // These rows are written only after every update above has finished. When saveWeek is
            // 0, the table is cleared first.
            insertExclusiveScopes(exclusiveScopes, saveWeek)
        }
    }

    //更新并保存最新的tab数据并刷新ui
    fun updateHomeTabs(list: List<HomeTab>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        CoroutineScopes.scope.launch {
            // Each call passes a new BooleanRef, which starts false. Nothing in this class reads
            // it afterwards.
            UpdateHomeTabsCoroutine(this@TemplateVM, list, Ref.BooleanRef()).run()
        }
    }

    fun insertHomeTabs(list: List<HomeTab>?) {
        if (list.isNullOrEmpty()) {
            return
        }

        CoroutineScopes.scope.launch {
            // The tabs are inserted one at a time, in list order, on CoroutineScopes.scope.
            list.forEach {
                BoomingDB.getInstance().mainDao().insertHomeTab(it)
            }
        }
    }

    suspend fun getDbHomeTabs(): List<HomeTab>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().mainDao().getHomeTabs()
        }
    }

    suspend fun getDbHomeTabsById(tagId: Int): HomeTab? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().mainDao().getHomeTabById(tagId)
        }
    }
}
