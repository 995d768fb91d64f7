package com.cylerix.android.booming.api.model

import com.cylerix.android.booming.database.TabIdAndTemplateId

//-tab模板列表 文件
data class TemplateIdsList(var list: List<TabIdAndTemplateId>)
