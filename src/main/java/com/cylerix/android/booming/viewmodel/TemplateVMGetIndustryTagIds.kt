/*
 * Returns the industry ids from mainDao's getIndustryIds as a list of plain Ints.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getIndustryTagIds() : List<Int>{
   return BoomingDB.getInstance().mainDao().getIndustryIds()
}
