/*
 * A data class wrapping one nullable Int, compared by value.
 */
package com.cylerix.android.booming.event

data class UserPowerEvent(private val i: Int?)
