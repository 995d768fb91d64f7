/*
 * Loads startup data for MainActivity as a suspend extension, in a fixed order. It first compares
 * the stored language with the system language. On a mismatch it clears view-model data, resets
 * the stored timestamps and flags, and pauses briefly. Config and promotion info are then fetched
 * on every call, and the promotion result sets stored flags or may show VipFragment. Tags, home
 * tabs and tag-template ids are loaded into mainVM only while "first_come_in" reads true, and the
 * method ends by calling getAllTemplates.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.event.CodeEvent
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.EventBusUtils
import app.locale.LocaleUtils
import kotlinx.coroutines.delay

internal suspend fun MainActivity.loadHomeData() {
    val localLanguage = MmkvUtils.getInstance().getString("local_language", "")
    // pendingJump holds the stored language, so the comparison below and the activity read that
    // value.
    pendingJump = localLanguage
    LogUtils.logDebug("localLanguage $pendingJump")
    // A stored language that differs from the system language resets the cached data
    if (pendingJump.isNotEmpty() && pendingJump != LocaleUtils.getSystemLanguage()) {
        LogUtils.logDebug("localLanguage system language" + LocaleUtils.getSystemLanguage())
        mainVM.clearLocalData()
        // Setting "first_come_in" to true makes the early return further down pass, so the tag and
        // template requests run again after a language change.
        MmkvUtils.getInstance().setValue("first_come_in", true)
        MmkvUtils.getInstance().persistValue("local_language", LocaleUtils.getSystemLanguage())
        // Zeroing this time means getAllTemplates at the end receives 0.
        MmkvUtils.getInstance().storeValue("get_templates_time", 0L)
        MmkvUtils.getInstance().storeValue("get_style_time", 0L)
        MmkvUtils.getInstance().saveValue("exclusive_scope_update", 0)
        MmkvUtils.getInstance().saveValue("recommend_scope_update", 0)
        delay(500)
    }

    // The config is saved only when there is no exception and code is 0; any other result leaves
    // the saved config unchanged.
    requestApi { getConfig() }.let {
        if (it.exception == null) {
            if (it.code == 0) {
                ConfigUtils.instance.saveConfig(it.data?.nor_config)
            }
        }
    }
    requestApi { getPromotionInfo() }.let {
        if (it.exception == null) {
            if (it.code == 0) {
                val promotionInfo = it.data?.promotion_info
                // "first_pay_forever" becomes true for force_show_first_bag 1, or for
                // show_promotion 2 with left_time 0; any other case, including a null
                // promotion_info, stores false.
                if (promotionInfo != null && promotionInfo.force_show_first_bag == 1) {
                    MmkvUtils.getInstance().setValue("first_pay_forever", true)
                } else if (promotionInfo != null && promotionInfo.show_promotion == 2 && promotionInfo.left_time == 0L) {
                    MmkvUtils.getInstance().setValue("first_pay_forever", true)
                } else {
                    MmkvUtils.getInstance().setValue("first_pay_forever", false)
                }
                // Values 3 and 4 only ever set their flags to true here. Values 1 and 2 can show
                // VipFragment when trigger is nonzero and firstShowVip is false. For example,
                // show_promotion 2 with left_time 0 and trigger 1 sets "first_pay_forever" and can
                // also show the fragment.
                if (promotionInfo != null && promotionInfo.show_promotion == 3) {
                    MmkvUtils.getInstance().setValue("has_tasted_price", true)
                } else if (promotionInfo != null && promotionInfo.show_promotion == 4) {
                    MmkvUtils.getInstance().setValue("has_first_pay", true)
                } else if ((promotionInfo != null && promotionInfo.show_promotion == 1) || (promotionInfo != null && promotionInfo.show_promotion == 2)) {
                    if (promotionInfo.trigger != 0 && !firstShowVip) {
                        VipFragment().show(this@loadHomeData, "VipFragment", R.anim.in_bottom, R.anim.out_bottom)
                        LogUtils.logDebug("OpenVipFragment MainAct loadHomeData 1")
                    }
                }
            }
        }
    }

    // The default of true means the loads below run when the key was never written.
    if (!MmkvUtils.getInstance().getBoolean("first_come_in", true)) {
        return
    }

    requestApi { getTags() }.let {
        if (it.exception == null) {
            if (it.code == 0) {
                val data = it.data?.list
                mainVM.insertTags(data)
            } else {
                EventBusUtils.post(CodeEvent(1))
            }
        }
        // A failed request and a nonzero code both post CodeEvent(1).
        it.catchException {
            LogUtils.logDebug(logTag + " TemplateFragment getTags " + it)
            EventBusUtils.post(CodeEvent(1))
        }
    }
    requestApi { getHomeTagList() }.let {
        if (it.exception == null) {
            if (it.code == 0) {
                val data = it.data?.list
                mainVM.insertHomeTabs(data)
            } else {
                EventBusUtils.post(CodeEvent(2))
            }
        }
        // Unlike the tags request, an exception here posts no event; only a nonzero code posts
        // CodeEvent(2).
        it.catchException {
            it.message
        }
    }
    requestApi { getTagAndTemplateIds() }.let {
        if (it.exception == null) {
            if (it.code == 0) {
                val data = it.data?.list
                mainVM.insertTabIdAndTemplateId(data)
            } else {
                EventBusUtils.post(CodeEvent(3))
            }
        }
        // As above, only a nonzero code posts CodeEvent(3).
        it.catchException {
            it.message
        }
    }
    val lastUpdateTime = MmkvUtils.getInstance().getLong("get_templates_time", 0L)
    getAllTemplates(lastUpdateTime)
}
