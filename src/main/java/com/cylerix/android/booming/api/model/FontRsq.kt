package com.cylerix.android.booming.api.model

import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.database.FontType

//-字体类型及字体列表 文件
data class FontRsq(val font_type_list: List<FontType>, val font_list: List<FontData>)
