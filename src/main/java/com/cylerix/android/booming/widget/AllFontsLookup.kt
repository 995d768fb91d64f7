/*
 * Suspending helper that returns all FontData rows from the font DAO of the shared BoomingDB
 * instance.
 */
package com.cylerix.android.booming.widget

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.FontData

/**
 * 全部字库数据
 */
suspend inline fun allFontsLookup() :List<FontData>{
    return BoomingDB.getInstance().fontDao().getAllFont()
}
