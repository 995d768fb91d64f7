package com.cylerix.android.booming.api.model

import com.cylerix.android.booming.database.HomeTab

//-主页标签列表 文件
data class HomeTagList(var list: List<HomeTab>)
