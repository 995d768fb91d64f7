/*
 * Bundles an id, a duration and an update time, all integers, into one immutable data value.
 */
package com.cylerix.android.booming.database

data class UpdateRecommendDuration(val id: Int, val duration: Int, val updateTime: Int)
