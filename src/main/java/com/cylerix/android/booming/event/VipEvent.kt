package com.cylerix.android.booming.event

/**
 * A promotion's countdown on the paywall ended: type 0 the taste price, otherwise the first gift
 * bag (VipFragment.CountDownEnd). The settings page also posts it with the user's power type.
 */
data class VipEvent(val type: Int?)
