/*
 * An empty event type; it holds no data of its own.
 */
package com.cylerix.android.booming.event

class UpdateExclusiveEvent
