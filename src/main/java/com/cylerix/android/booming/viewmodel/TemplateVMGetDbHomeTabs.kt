/*
 * Returns the HomeTab list from mainDao's getHomeTabs without filtering or sorting it here.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.HomeTab

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getDbHomeTabs() : List<HomeTab> {
  return  BoomingDB.getInstance().mainDao().getHomeTabs()
}
