package com.cylerix.android.booming.api.model

import com.cylerix.android.booming.database.TagData

//-TAG列表 文件
data class TagListRsp(var list: List<TagData>)
