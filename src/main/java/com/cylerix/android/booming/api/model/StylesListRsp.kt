package com.cylerix.android.booming.api.model

import com.cylerix.android.booming.database.StyleId

//-根据风格查询模板列表 文件
data class StylesListRsp(var end: Int, var next_time: Long, var list: List<StyleId>)
