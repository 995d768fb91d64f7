/*
 * Looks up a font by the String held in fileName, converted to lower case.
 */
package com.cylerix.android.booming.widget

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.FontData

/**
 * 小写的file名字字库查询
 */
suspend inline fun fontLookupLower(fileName: kotlin.jvm.internal.Ref.ObjectRef<String?>) :FontData?{
    // A null element throws NullPointerException; toLowerCase uses the default locale.
    return BoomingDB.getInstance().fontDao().getFontByFileName(fileName.element!!.toLowerCase())
}
