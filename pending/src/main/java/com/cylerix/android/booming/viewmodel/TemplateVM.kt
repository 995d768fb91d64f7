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

class TemplateVM : ViewModel() {

    val TAG = "TemplateVM"

    // 更新首页tab
    val initRecommends = MutableLiveData<Int>()

    // 场景更新首页tab
    val updateTabLD = MutableLiveData<Int>()

    /**
     * Replaces the whole exclusive-score table with list. The delete runs before the insert in the
     * same coroutine, so afterwards the table holds exactly list. A saveWeek of 0 also sets
     * has_set_exclusive_score.
     */
    private fun insertExclusiveScopes(list: ArrayList<ExclusiveScope>, saveWeek: Int) {
        CoroutineScopes.scope.launch {
            BoomingDB.getInstance().algorithmDao().deleteAllExclusiveScope()
            BoomingDB.getInstance().algorithmDao().insertExclusiveScopes(list)
            if (saveWeek == 0) {
                MmkvUtils.set("has_set_exclusive_score", true)
                // 清除时间戳未到期的记录
                MmkvUtils.getInstance().allSPSet().forEach {
                    val name = it.key
                    if (name.endsWith("__exclusive_score__")) {
                        val time = it.value
                            // A value that is not a Long counts as 0, which is always in the past.
                            // So only keys holding a future timestamp are reset to 0.
                            as? Long ?: 0
                        if (System.currentTimeMillis() <= time) {
                            //清除
                            MmkvUtils.set(name, 0)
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
            BoomingDB.getInstance().algorithmDao().insertTags(list)
        }
    }


    fun insertTabIdAndTemplateId(templateIds: List<TabIdAndTemplateId>?) {
        CoroutineScopes.scope.launch {
            templateIds?.forEach {
                BoomingDB.getInstance().tabDao().insertTabAndTemplateId(it)
            }
        }
    }

    fun insertTemplateId(templateId: TemplateId) {
        CoroutineScopes.scope.launch {
            BoomingDB.getInstance().tabDao().insertTemplateId(templateId)
        }
    }

    suspend fun getTemplateById(id: Int): TemplateId? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getTemplateById(id)
        }
    }

    suspend fun getSaveIndustryTags(): List<SaveTag>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getAllIndustryTags()
        }
    }

    suspend fun getAllStyleId(): List<StyleId>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().projectDao().getAllStyleId()
        }
    }

    suspend fun getTemplatesCount(): Int {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getTemplatesCount()
        }
    }

    /**
     * The inserts are launched on CoroutineScopes.scope, so this returns before they finish even
     * though it is suspend.
     */
    suspend fun saveAllTemplates(list: List<TemplateId>) {
        CoroutineScopes.scope.launch {
            list.forEach {
                BoomingDB.getInstance().tabDao().insertTemplateId(it)
            }
        }
    }

    suspend fun getIndustryTagIds(): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getIndustryTagIds()
        }
    }

    suspend fun getAllTemplateIds(): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getAllTemplateIds()
        }
    }

    suspend fun getAllTemplateId(): List<TemplateId>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getAllTemplate()
        }
    }

    suspend fun getSeasonTab(): HomeTab? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getSeasonTab()
        }
    }

    suspend fun getSaveIndustryIds(): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getSaveIndustryIds()
        }
    }

    suspend fun getTabIdAndTemplateIds(): List<TabIdAndTemplateId>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getTabIdAndTemplateIds()
        }
    }

    suspend fun deleteTopRecommend(): Boolean {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().deleteTopRecommend()
        }
    }

    suspend fun getRecommendTab(): HomeTab? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getRecommendTab()
        }
    }

    suspend fun getRecommendSortByIndustryId(id: Int, limit: Int): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getRecommendSortByIndustryId(id, limit)
        }
    }

    suspend fun getRecommendTopByIndustryId(id: Int): List<Int>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getRecommendTopByIndustryId(id)
        }

    }

    /**
     * Builds per-industry recommendation ranks from allTemplates. beginRecommend blocks a second
     * run until insertRecommendScopes sets it back to false.
     */
    fun updateRecommendScopes(initMap: HashMap<Int, List<TemplateId>>, allTemplates: ArrayList<TemplateId>) {
        if (beginRecommend) {
            return
        }
        beginRecommend = true
        viewModelScope.launch(Dispatchers.IO) {

            val showCount = ConfigUtils.instance.showAllCount
            // The top recommendations are deleted before either early return below, so they are
            // gone even when the table is not rebuilt.
            deleteTopRecommend()
            val saveTags = getSaveIndustryTags()
            LogUtils.logDebug("${TAG}推荐tab是否更新")
            // 没有推荐tab不更新数据库
            val recommendTab = getRecommendTab() ?: return@launch
            // 没有选行业也不更新数据库
            if (saveTags.isNullOrEmpty()) {
                return@launch
            }
            LogUtils.logDebug("${TAG}推荐tab会更新")
            //须要更新数据库
            val industryIds = getSaveIndustryIds()
            LogUtils.logDebug("用户选择的行业 $industryIds")
            val recommendScopes: ArrayList<RecommendScope> = arrayListOf()
            industryIds?.forEach { id ->
                // id=0 代表全行业，不需要去重
                var count = 0
                val result = ArrayList<TemplateId>()
                allTemplates.forEach {
                    if (result.size >= showCount) {
                        return@forEach
                    }
                    // Only a specific industry filters by industry_tag_id_list and tracks its
                    // picks in result. For id 0 every template in allTemplates gets a row, because
                    // result never grows.
                    if (id != 0) {
                        if (!it.industry_tag_id_list.contains(id)) {
                            return@forEach
                        }

                        if (result.contains(it)) {
                            return@forEach
                        }
                        result.add(it)

                    }
                    recommendScopes.add(RecommendScope(it.template_id, id, count++))
                }
                // 数量不够时用全行业的模版补上
                if (id != 0 && recommendScopes.size < showCount) {
                    // The top-up from initMap[0] runs only when at least one template matched this
                    // industry. Templates already in result are skipped, so none repeats within
                    // the industry.
                    if (!result.isNullOrEmpty()) {
                        (initMap[0] as? ArrayList<TemplateId>)?.forEach {
                            if (recommendScopes.size >= showCount) {
                                return@forEach
                            }

                            if (!result.contains(it)) {
                                result.add(it)
                                recommendScopes.add(RecommendScope(it.template_id, id, count++))
                            }
                        }
                    }
                }

            }

            insertRecommendScopes(recommendScopes)
        }
    }
    var beginRecommend = false
    /**
     * Sets beginRecommend back to false first, then replaces the recommend table. After that it
     * posts 2 to both LiveData and resets future timestamps whose key ends in _recommend_scope_.
     */
    fun insertRecommendScopes(recommendScopes: ArrayList<RecommendScope>) {
        CoroutineScopes.scope.launch {
            beginRecommend = false
            //清空数据库
            BoomingDB.getInstance().algorithmDao().deleteAllRecommendScope()
            //写入数据库
            BoomingDB.getInstance().algorithmDao().insertRecommendScopes(recommendScopes)
            MmkvUtils.set("first_come_in_2_7_0", false)
            initRecommends.postValue(2)
            updateTabLD.postValue(2)
            // 清除时间戳未到期的记录
            MmkvUtils.getInstance().allSPSet().forEach {
                val name = it.key
                if (name.endsWith("_recommend_scope_")) {
                    val time = it.value as? Long ?: 0
                    if (System.currentTimeMillis() <= time) {
                        //清除
                        MmkvUtils.set(name, 0)
                    }

                }
            }
        }
    }

    suspend fun updateExclusiveScope(exclusiveScope: ExclusiveScope) {
        BoomingDB.getInstance().algorithmDao().updateExclusiveScope(exclusiveScope)
    }
    fun clearRecommendScope(ids:ArrayList<Int>){
        viewModelScope.launch(Dispatchers.IO) {
            BoomingDB.getInstance().algorithmDao().clearRecommendScope(ids)
        }
    }

    suspend fun updateRecommendScope(recommendScope: RecommendScope) {
        BoomingDB.getInstance().algorithmDao().updateRecommendScope(recommendScope)
    }

    /**
     * 根据saveWeek 更新私有数据表
     */
    fun updatePrivateScope(initMap: HashMap<Int, List<TemplateId>>, saveWeek: Int) {
        // There is nothing to score when initMap is empty, and nothing runs until first_come_in
        // has been set to false.
        if (initMap.isEmpty()) {
            return
        }
        // 如果是第一次进来，不更新
        if (MmkvUtils.getInstance().getBoolean("first_come_in", true)) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // 模版使用记录
            val allTemplateIds = if (saveWeek != 0) {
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
                // The season tab's id selects its template list from initMap.
                return@let initMap[it.id]
            }
            // 如果没有选行业 清除所有数据
            if (saveTags == null || saveTags.isEmpty()) {

                BoomingDB.getInstance().algorithmDao().deleteAllExclusiveScope()
                return@launch
            }
            // 列入行业的模版
            val templateList = ArrayList<TemplateId>()

            saveTags.forEach { saveTag ->
                val tagTemplateId = initMap[saveTag.tag_id]
                LogUtils.logDebug("$TAG 用户选择的行业 ${saveTag.tag_id} ${saveTag.name} 模版个数" + initMap[saveTag.tag_id]?.size)
                if (!tagTemplateId.isNullOrEmpty()) {
                    templateList.addAll(tagTemplateId)
                }
            }
            // 场景分优先级
            val templateIds = BoomingDB.getInstance().algorithmDao().getSceneTagIds()

            val exclusiveScopes: ArrayList<ExclusiveScope> = arrayListOf()
            templateList.forEach { it ->
                LogUtils.logDebug("$TAG 模版计分 id" + it.template_id)
                // Only templates with status 1 are scored or stored.
                if (it.status != 1) {
                    return@forEach
                }
                var exclusiveScopeById: ExclusiveScope? = null
                if (saveWeek != 0) {
                    exclusiveScopeById = BoomingDB.getInstance().algorithmDao().getExclusiveScopeById(it.template_id)
                }
                val base = it.base_score * ConfigUtils.instance.weightUsefulness
                var sceneTip = 0f
                if (!templateIds.isNullOrEmpty()) {
                    // minIndex starts at 3, so only the first three entries of the scene priority
                    // list earn points. For example, scenes at priority 1 and 4 give minIndex 1,
                    // so sceneTip = 3 × weightPersonalization.
                    var minIndex = 3
                    it.scene_tag_id_list.forEach { id ->
                        if ((templateIds as ArrayList<Int>).contains(id)) {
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
                    } * ConfigUtils.instance.weightPersonalization
                }
                val fresh = TemplateScoreUtil.getPublishScore(it)
                // Being in the season tab's list adds 2 × weightPopularity. The contains check
                // relies on TemplateId equality.
                val popular = (if (!seasonTemplates.isNullOrEmpty() && seasonTemplates.contains(it)) 2 else 0) * ConfigUtils.instance.weightPopularity
                val hot = TemplateScoreUtil.getViewScore(it)

                val vip = TemplateScoreUtil.getFreeScore(it)

                // industryIds must be non-null here; a null list throws.
                val industry = TemplateScoreUtil.getIndustryId(industryIds!!, it)
                LogUtils.logDebug("$TAG 模版id${it.template_id} 行业id$industry")
                // A stored row with a non-zero lastWeek costs 5 × weightRepeat. Without a stored
                // row there is no cost, and with saveWeek 0 no row is ever looked up.
                val repeat = ConfigUtils.instance.weightRepeat * (if (exclusiveScopeById == null || exclusiveScopeById.lastWeek == 0) {
                    0f
                } else {
                    5f
                })

                // Templates found in the project usage list cost 6 × weightUsed.
                val used = if (allTemplateIds.contains(it.template_id)) 1 else 0
                val weightUsed = ConfigUtils.instance.weightUsed * (if (used == 1) {
                    6
                } else {
                    0
                })
                // With saveWeek 0, scene priority, repeat and usage are left out of the total. For
                // example, base 10, popular 2, hot 1, fresh 3 and vip 1 give 17. With saveWeek
                // non-zero, sceneTip 3, repeat 5 and weightUsed 6, the same template gives 17 + 3
                // − 5 − 6 = 9.
                val totalScope = if (saveWeek == 0) {
                    base + popular + hot + fresh + vip
                } else {
                    base + sceneTip + popular + hot + fresh + vip - repeat - weightUsed
                }
                // Templates that already have a stored row are updated right away. Only new ones
                // are collected for insertExclusiveScopes, and with saveWeek 0 they store sceneTip
                // 0 and used 0.
                if (exclusiveScopeById == null) {
                    if (saveWeek == 0) {
                        exclusiveScopes.add(ExclusiveScope(it.template_id, it.style_id, industry, base, 0f, fresh, popular, hot, vip, 0, 0, totalScope, 0))
                    } else {
                        exclusiveScopes.add(ExclusiveScope(it.template_id, it.style_id, industry, base, sceneTip, fresh, popular, hot, vip, used, 0, totalScope, 0))
                    }
                } else {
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
            insertExclusiveScopes(exclusiveScopes, saveWeek)
        }
    }

    //更新并保存最新的tab数据并刷新ui
    fun updateHomeTabs(list: List<HomeTab>?) {
        // seasonUpdate is never set to true, so free tabs are always deleted before the new list
        // is written.
        var seasonUpdate = false
        if (list.isNullOrEmpty()) {
            return
        }
        CoroutineScopes.scope.launch {
            val homeTabs = BoomingDB.getInstance().tabDao().getFreeHomeTabs()
            if (!seasonUpdate || homeTabs.isNullOrEmpty()) {
                BoomingDB.getInstance().tabDao().deleteFreeTabs()
            }

            insertHomeTabs(list)
            // 1 marks a tab-list change; insertRecommendScopes posts 2 for a recommendation
            // rebuild.
            updateTabLD.postValue(1)
        }
    }

    fun insertHomeTabs(list: List<HomeTab>?) {
        if (list.isNullOrEmpty()) {
            return
        }

        CoroutineScopes.scope.launch {
            list.forEach {
                BoomingDB.getInstance().tabDao().updateTabChange(it)
            }
        }
    }

    suspend fun getDbHomeTabs(): List<HomeTab>? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getDbHomeTabs()
        }
    }

    suspend fun getDbHomeTabsById(tagId: Int): HomeTab? {
        return withContext(Dispatchers.IO) {
            BoomingDB.getInstance().tabDao().getDbHomeTabsById(tagId)
        }
    }
}
