/*
 * An empty class; an instance signals only through its type.
 */
package com.cylerix.android.booming.event

class GuideEvent
