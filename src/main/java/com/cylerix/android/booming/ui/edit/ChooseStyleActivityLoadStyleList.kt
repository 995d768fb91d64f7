/*
 * Fetches the style catalogue page by page and syncs it into local storage through vm. Each page
 * of up to 50 entries starting at nextPos is compared with the stored rows. Unknown ids and
 * entries with a later update_time are written, or the whole page is written when storage is
 * empty, and the page is then appended to styleList. A page whose end is not 1 triggers a
 * recursive call with its next_time, and the final page selects the first style.
 */
package com.cylerix.android.booming.ui.edit

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.api.requestApi
import kotlinx.coroutines.launch

// grab styles
fun ChooseStyleActivity.loadStyleList(nextPos: Long) {
    lifecycleScope.launch {
        requestApi { getStyleList(nextPos, 50) }.apply {
            if (code == 0) {

                data?.list?.let {
                    if (it.isNotEmpty()) {
                        // list holds the stored rows with their update times for the change check,
                        // while ids is used only to detect entries not yet stored.
                        val list = vm.getAllStyleId() ?: emptyList()
                        val ids = vm.getAllStyleIds()
                        if (list.isNotEmpty()) {
                            it.forEach { styleResource ->
                                if (!ids.contains(styleResource.id)) {
                                    vm.insertStyleId(styleResource)
                                    Log.e(tag, "插入新增的样式")
                                }
                                list.forEach { stylesTable ->
                                    if (styleResource.id == stylesTable.id && styleResource.update_time > stylesTable.update_time) {
                                        vm.insertStyleId(styleResource)
                                        Log.e(tag, "更新了样式")
                                    }
                                }
                            }
                        } else {
                            Log.e(tag, "数据库为空，插入所有的样式")
                            vm.insertStyleList(it)
                        }
                        styleList.addAll(it)
                    }
                }
                // A null data takes the else branch, makes no further request and stores 0 as the
                // time.
                if (data?.end == 1) {
                    if (styleList.isNullOrEmpty().not()) {
                        selectFirstStyle()
                    }
                    MmkvUtils.getInstance().storeValue("get_style_time", data?.next_time ?: 0L)
                } else {
                    data?.let {
                        loadStyleList(it.next_time)
                    }
                    MmkvUtils.getInstance().storeValue("get_style_time", data?.next_time ?: 0L)
                }
            }
        }
    }
}
