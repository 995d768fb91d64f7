/*
 * Finds the current template's style in the local database and returns its stored JSON file as a
 * string.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.utils.JsonUtils

internal suspend fun ScenesEditActivity.getStyleJson(): String?  {
    val styleId = Constant.getTemplate().styleId
    // Returns null when the style row or its file field is missing.
    val styleIdEntity =BoomingDB.instance.styleIdDao().getStyleById(styleId)?: return null
    val file = styleIdEntity.file?: return null
    val context = BaseApp.getInstance().context
    val styleIdPath = BoomingDB.instance.styleIdDao().getStyleLocalPath(file)
    return JsonUtils.readFileToString(context, styleIdPath)
}
