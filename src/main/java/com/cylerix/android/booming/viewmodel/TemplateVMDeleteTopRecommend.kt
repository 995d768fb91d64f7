/*
 * Deletes the top-template rows via algorithmDao and returns true once the call finishes;
 * exceptions propagate.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

/**
 * 清空掉 top推荐的数据表
 */
suspend fun TemplateVM.deleteTopRecommend():Boolean{
    BoomingDB.getInstance().algorithmDao().deleteAllTopTemplate()
    return true
}
