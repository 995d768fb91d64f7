/*
 * Declares an empty event type holding no fields or data.
 */
package com.cylerix.android.booming.event

class DialogEvent
