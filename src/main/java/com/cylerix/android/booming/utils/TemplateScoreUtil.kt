/*
 * Computes weighted ranking parts for a template from its view count, publish age, base score and
 * free flag, each multiplied by a weight from ConfigUtils. It also picks the template's industry
 * tag by the order of the user's tags.
 */
package com.cylerix.android.booming.utils

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.database.TemplateId
import analytics.sdk.event.core.AppLogger
import kotlin.math.log10

object TemplateScoreUtil {

/**
 * Zero views scores 0 rather than taking log10(0); 100 views gives 2 times the hot-exclusive
 * weight.
 */
fun getViewScore(it: TemplateId) = if (it.last_week_view_count == 0) {
    0f
} else {
    log10(it.last_week_view_count.toFloat()) * ConfigUtils.instance.getWeightHotExclusive()
}

fun getPublishScore(it: TemplateId): Float {
    // Age is in fractional days. A template published 1.5 days ago with getShowNewDays of 3 scores
    // 3 times the freshness weight, while one 3 days old scores 0.
    val dayDiff = (System.currentTimeMillis() - it.publish_time).toFloat() / 86400000L
    val score = if (dayDiff < ConfigUtils.instance.getShowNewDays().toInt()) 3f else 0f
    return score.toFloat() * ConfigUtils.instance.getWeightFreshness()
}

fun getBaseScore(it: TemplateId): Float {
    // The log10(views) term is added only when views are nonzero; a base of 4 with 1000 views
    // gives (4+3) times the weight.
    return if (it.last_week_view_count == 0) {
        it.base_score.toFloat() * ConfigUtils.instance.getWeightHotRecommend()
    } else {
        (it.base_score + log10(it.last_week_view_count.toFloat())) * ConfigUtils.instance.getWeightHotRecommend()
    }

}

fun getFreeScore(it: TemplateId): Float {
    // Templates whose free equals 0 get 5; any other value gets 0.
    return (if (it.free == 0) {
        5f
    } else {
        0f
    }) * ConfigUtils.instance.getWeightContribution()
}

/**
 * Picks the template tag that appears earliest in userTagIdList: user [5, 2, 9] with template [9,
 * 2] gives 2, and user [7] with template [8, 7, 9] gives 7. If no template tag is in the user list,
 * the result is the template's last tag, or 0 for a single-tag template. No tags gives 0.
 */
fun getIndustryId(userTagIdList: List<Int>, templateId: TemplateId): Int {
    LogUtils.logDebug("getIndustryId " + userTagIdList.size + " " + userTagIdList.toString())
    var templateTargetId = 0
    if (templateId.profession_tag_id_list.isNullOrEmpty()) {
        AppLogger.logError(Throwable("profession_tag_id_list is null. userId" + AuthHelper.getUser()?.uin + ", templateId:" + templateId.template_id))
        return 0
    }
    //模板的行业id
    var targetIndex = userTagIdList.indexOf(templateId.profession_tag_id_list.first())
    if (templateId.profession_tag_id_list.size > 1) {
        for (it in templateId.profession_tag_id_list) {
            templateTargetId = it
            LogUtils.logDebug("getIndustryId template $it")
            //同一个模板可能有多个行业id，取最前面的index值最小的那个行业
            if (userTagIdList.indexOf(it) != -1 && (targetIndex == -1 || userTagIdList.indexOf(it) < targetIndex)) {
                targetIndex = userTagIdList.indexOf(it)
            }
        }
    }
    return if (targetIndex != -1) userTagIdList[targetIndex] else templateTargetId

}
}
