package com.cylerix.android.booming.api.model

import com.cylerix.android.booming.database.MusicRes

//-根据属性查询音乐列表 文件
data class MusicAttrRspList(var end: Int, var next_time: Long, var list: List<MusicRes>)
