/*
 * Declares an empty class whose only information is its type.
 */
package com.cylerix.android.booming.event

class MemoryEvent
