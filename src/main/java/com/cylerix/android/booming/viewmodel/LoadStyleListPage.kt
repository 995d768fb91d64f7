package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.api.ApiInterface

/**加载分页样式表**/
internal suspend fun ApiInterface.loadStyleListPage(nextPos: Long) =
    getStyleList(nextPos, 50)
