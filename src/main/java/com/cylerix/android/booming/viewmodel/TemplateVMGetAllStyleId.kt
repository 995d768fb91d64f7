/*
 * Returns the StyleId rows from styleIdDao; the result is nullable, so callers must check it.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.StyleId

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getAllStyleId() : List<StyleId>? {
   return BoomingDB.getInstance().styleIdDao().getAllStyleId()
}
