/*
 * Declares an empty class that signals only by its type.
 */
package com.cylerix.android.booming.event

class UpdateEvent
