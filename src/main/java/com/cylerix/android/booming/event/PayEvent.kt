/*
 * Declares an empty event class holding no state or values.
 */
package com.cylerix.android.booming.event

class PayEvent
