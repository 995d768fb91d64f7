/*
 * Carries a nullable power type; events with equal types are equal.
 */
package com.cylerix.android.booming.event

data class UserPowerTypeEvent (val powerType: Int?)
