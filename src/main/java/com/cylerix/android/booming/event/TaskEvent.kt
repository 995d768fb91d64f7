/*
 * An empty event class; an instance has no fields at all.
 */
package com.cylerix.android.booming.event

class TaskEvent
