/*
 * Bundles a row id with lastWeek and updateTime values, both plain Int.
 */
package com.cylerix.android.booming.database

data class UpdateExclusiveWeek (val id:Int,val lastWeek:Int,val updateTime:Int)
