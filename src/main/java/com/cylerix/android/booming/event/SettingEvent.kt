/*
 * Declares an empty class; only its type conveys anything.
 */
package com.cylerix.android.booming.event

class SettingEvent
