/*
 * Rebuilds the recommendation score rows for a set of templates. Templates on the season tab are
 * excluded. Templates on the top tab get rows with zero scores and the top flag set to 1. The
 * delete coroutine is awaited before any row is written. Each remaining template is then scored,
 * updating its existing row or queuing a new one, and the queued rows are inserted in one batch
 * before beginRecommend is cleared.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.RecommendScope
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.TemplateScoreUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun TemplateVM.updateRecommendScopes(
    allTemplates: ArrayList<TemplateId>,
    initMap: HashMap<Int, List<TemplateId>>,
) = coroutineScope {
    // Work on a copy, so the removals below leave the caller's allTemplates list unchanged.
    val templateList = ArrayList<TemplateId>()
    templateList.addAll(allTemplates)
    getSeasonTab()?.let { seasonTab ->
        initMap[seasonTab.id]?.let { seasonList ->
            if (seasonList.isNotEmpty()) {
                templateList.removeAll(seasonList)
            }
        }

    }
    //目前需要处理的 seasonList，HomeRecommendTop
    val topTabDef = async { RecommendHomeTabCoroutine(this@updateRecommendScopes).run() }

    //行业标签
    val industryTagList = getIndustryTagIds()
    val recommendScopeList = ArrayList<RecommendScope>()

    // The top-tab lookup started above is a child of this coroutineScope, so the function still
    // waits for it even on this early return.
    if (initMap.isEmpty()) {
        return@coroutineScope
    }
    topTabDef.await()?.let { topTab ->
        initMap[topTab.id]?.forEach { template ->
            LogUtils.logDebug("updateRecommendScopes top ${template.template_id}")
            val industryId =
                TemplateScoreUtil.getIndustryId(industryTagList!!, template)
            //置顶模板标记为 1，其余为 0
            val scope = RecommendScope(
                template.template_id,
                0f,
                0f,
                0f,
                0,
                industryId,
                1,
                0f,
                0,
            )
            recommendScopeList.add(scope)
        }
    }

    // Awaiting at once makes the delete finish before any update or insert below runs.
    async { RecommendScopesDeleteCoroutine(this@updateRecommendScopes).run() }.await()

    // Awaiting the same Deferred again returns its stored result instead of running the lookup a
    // second time.
    topTabDef.await()?.let { topTab ->
        initMap[topTab.id]?.let { topList ->
            templateList.removeAll(topList)
        }
    }

    templateList.forEach {
        //已有的模板就另外处理，去重
        val dbScope =
            BoomingDB.getInstance().algorithmDao().getRecommendScopeById(it.template_id)
        val hotScore = TemplateScoreUtil.getBaseScore(it)
        val publishScore =
            TemplateScoreUtil.getPublishScore(it)
        val freeScore = TemplateScoreUtil.getFreeScore(it)
        val hetRepeat =
            dbScope?.duration?.times(ConfigUtils.instance.getWeightHotRepeat()) ?: 0f
        //分析是否是推荐的行业
        val industryId =
            TemplateScoreUtil.getIndustryId(industryTagList!!, it)

        // For example, hot 3, publish 2, free 1 and a stored duration of 2 with a repeat weight of
        // 0.5 give 3 + 2 + 1 − 1 = 5.
        val totalScore = hotScore + publishScore + freeScore - hetRepeat
        if (dbScope == null) {
            val recommendScope =
                RecommendScope(
                    it.template_id,
                    hotScore,
                    publishScore,
                    freeScore,
                    0,
                    industryId,
                    0,
                    totalScore,
                    0
                )
            recommendScopeList.add(
                recommendScope
            )
        } else {
            // An existing row is rewritten in place with updateTime reset to 0, so it is not added
            // to the insert batch.
            dbScope.hot = hotScore
            dbScope.fresh = publishScore
            dbScope.vip = freeScore
            dbScope.industry = industryId
            dbScope.totalScope = totalScore
            dbScope.updateTime = 0
            updateRecommendScope(dbScope)
        }
    }
    insertRecommendScopes(recommendScopeList)
    beginRecommend = false
}
