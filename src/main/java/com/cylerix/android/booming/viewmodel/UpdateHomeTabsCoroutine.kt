/*
 * Syncs the stored home tabs with a new list through the main DAO. When storage is empty, it
 * stores the list and sends no signal. When the tab count differs, it replaces every stored tab.
 * Otherwise it rewrites only the matching tabs whose update_time changed. Each signal to the view
 * model runs on the main dispatcher.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.HomeTab

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class UpdateHomeTabsCoroutine(
    private val vm: TemplateVM,
    private val list: List<HomeTab>,
    private val update: Ref.BooleanRef
) {

    open suspend fun run() {
        val dao = BoomingDB.instance.mainDao()
        val oldTabs = dao.getHomeTabs()
        // A null or empty store takes the whole list, and no notifier runs.
        if (oldTabs == null || oldTabs.isEmpty()) {
            dao.insertHomeTabs(list)
            return
        }
        // With 5 stored tabs and 6 new ones, all rows are deleted and the 6 are inserted.
        if (oldTabs.size != list.size) {
            dao.deleteAllHomeTabs()
            BoomingDB.instance.mainDao().insertHomeTabs(list)
            withContext(Dispatchers.Main) {
                UpdateHomeTabsNotifyReplaced(vm).run()
            }
            return
        }
        // Same tab count: store only the tabs whose update time changed
        for (oldTab in oldTabs) {
            list.forEach {
                if (oldTab.id == it.id) {
                    if (oldTab.update_time != it.update_time) {
                        // The flag belongs to the caller and is never reset here, so a true passed
                        // in still sends the changed signal.
                        update.element = true
                        BoomingDB.instance.mainDao().insertHomeTab(it)
                    }
                }
            }

        }
        if (update.element) {
            withContext(Dispatchers.Main) {
                UpdateHomeTabsNotifyChanged(vm).run()
            }
        }
    }

}
