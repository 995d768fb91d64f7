package com.cylerix.android.booming.api.model

import com.cylerix.android.booming.database.MusicTag

//-查询musicTag
data class MusicTagRspList(var list: List<MusicTag>)
