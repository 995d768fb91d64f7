/*
 * Declares an empty event class with no fields or methods.
 */
package com.cylerix.android.booming.event

class VersionEvent
