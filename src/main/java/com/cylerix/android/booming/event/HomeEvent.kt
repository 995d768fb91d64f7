/*
 * Declares an empty event class with no state at all.
 */
package com.cylerix.android.booming.event

class HomeEvent
