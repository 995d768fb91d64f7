/*
 * An empty class whose instances signal only by their type.
 */
package com.cylerix.android.booming.event

class BannerEvent
