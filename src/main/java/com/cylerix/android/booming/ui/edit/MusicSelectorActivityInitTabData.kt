/*
 * Builds the music selector's tab row: a recommend tab first, then tag tabs from local storage or,
 * when storage has none, from the server, which are also saved locally. The finished list goes
 * into the tab layout, the first tab is made current, and its click listener is called so its
 * content loads. The server request runs in the caller's coroutine scope, and this call suspends
 * until it finishes.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.widget.templatetab.TemplateTabItem
import com.cylerix.android.booming.widget.templatetab.TemplateTabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class MusicSelectorActivityInitTabData(
    private val activity: MusicSelectorActivity,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val tabs = ArrayList<TemplateTabItem>()

        // Recommend: always inject first
        tabs.add(TemplateTabItem(-1, activity.getString(R.string.text_recommend), select = true))

        // Local DB tags first; fetch from the server only when none are stored
        val local = activity.musicViewModel.getAllMusicTag()
        // A null list and an empty list both lead to the server request.
        if (!local.isNullOrEmpty()) {
            for (tag in local) {
                tabs.add(TemplateTabItem(tag.id, tag.name, select = false))
            }
        } else {
            val job = scope.async {
                val resp = requestApi { getMusicTag() }
                // On failure no tag tabs are added, so the layout shows only the recommend tab.
                if (resp.exception == null) {
                    LogUtils.logDebug(activity.logTag + " request success")
                    activity.musicViewModel.saveMusicTag(resp.data?.list)
                    resp.data?.list?.forEach { tag ->
                        tabs.add(TemplateTabItem(tag.id, tag.name, select = false))
                    }
                }
                resp.catchException {}
            }
            LogUtils.logDebug(activity.logTag + " request before")
            // Awaiting here ensures the fetched tags are in the list before setTabs reads it
            // below.
            job.await()
            LogUtils.logDebug(activity.logTag + " request after")
        }

        LogUtils.logDebug(activity.logTag + " initData tab_layout")
        activity.findViewById<TemplateTabLayout>(ViewIds.tab_layout)!!.setTabs(tabs, activity)
        activity.findViewById<TemplateTabLayout>(ViewIds.tab_layout)!!.setCurrentTab(0)
        // Index 0 is the recommend tab added first; calling the listener directly runs the same
        // handling as tapping that tab.
        val tab = activity.findViewById<TemplateTabLayout>(ViewIds.tab_layout)?.getData()?.get(0)
        if (tab != null) {
            activity.findViewById<TemplateTabLayout>(ViewIds.tab_layout)?.listener?.onTabClick(tab, -1)
        }
    }
}
