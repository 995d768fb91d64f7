/*
 * Pages through the server's style list, merging each page into the local style store and saving
 * the returned next_time as a cursor. The recursion continues until a page reports a nonzero end,
 * then reports success on the main thread.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.model.StylesListRsp
import com.cylerix.android.booming.api.requestApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches styles page by page from nextPos; a page with end == 0 stores its next_time and then
 * triggers a recursive call for the following page.
 */
internal suspend fun TemplateChooseVM.loadStyleList(nextPos: Long) {
    // A failed request shows up in response.exception, and only the error-free path below handles
    // the page.
    val response = requestApi {
        loadStyleListPage(nextPos)
    }
    if (response.exception == null) {
        LogUtils.logDebug("$TAG current thread :" + Thread.currentThread())
        // A nonzero server code counts as failure, and its message becomes the exception passed to
        // the main-thread callback.
        if (response.code != 0) {//错误
            withContext(Dispatchers.Main) {
                onLoadStyleListFailure(Exception(response.message))
            }
        } else {
            val rsp = response.data as StylesListRsp?
            val newList = rsp?.list
            newList?.let { styles ->
                if (styles.isNotEmpty()) {
                    //1、查询本地数据库中有没有这一条样式
                    //2、相同样式是否需要更新
                    val storedStyles = getAllStyleId()
                    val storedStyleIds = getAllStyleIds() //所有的styleid
                    if (storedStyles.isNullOrEmpty()) {
                        LogUtils.logDebug("$TAG 数据库为空，插入所有的样式")
                        insertStyleList(styles)
                    } else {
                        for (styleid in styles) {
                            // Styles whose id is not among the stored ids are new and get
                            // inserted.
                            if (!storedStyleIds.contains(styleid.id)) {
                                //a有新增，直接插入数据库
                                LogUtils.logDebug("$TAG 新增的样式")
                                insertStyleId(styleid)
                            }
                            // A 样式下面的版本发生变化（比如有更新)
                            for (styleId1 in storedStyles) {
                                // A known style is re-inserted only when the server's update_time
                                // is strictly newer; equal times are skipped.
                                if (styleid.id == styleId1.id && styleid.update_time > styleId1.update_time) {
                                    LogUtils.logDebug("$TAG 新增的样式")
                                    insertStyleId(styleid)
                                }
                            }
                        }
                    }
                }
            }

            // end == 0 means more pages follow. For example, next_time 500 is saved and the next
            // request starts from 500, recursing once per page.
            if (rsp?.end == 0) {
                MmkvUtils.getInstance().storeValue("get_style_time", rsp.next_time)
                loadStyleList(rsp.next_time)
            } else {
                // A null response body also ends here, storing 0 as the cursor.
                MmkvUtils.getInstance().storeValue("get_style_time", rsp?.next_time ?: 0L)
                withContext(Dispatchers.Main) {
                    onStyleListSuccess()
                }
            }
        }
    }

    response.catchException { onLoadStyleListFailure(it) }
}
