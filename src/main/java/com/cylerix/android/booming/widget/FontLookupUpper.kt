/*
 * Looks up a font by the String held in fileName, converted to upper case.
 */
package com.cylerix.android.booming.widget

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.FontData

/**
 * 大写的file名字字库查询
 */
suspend inline fun fontLookupUpper(fileName: kotlin.jvm.internal.Ref.ObjectRef<String?>) :FontData?{
    // A null element throws NullPointerException; toUpperCase uses the default locale.
    return BoomingDB.getInstance().fontDao().getFontByFileName(fileName.element!!.toUpperCase())
}
