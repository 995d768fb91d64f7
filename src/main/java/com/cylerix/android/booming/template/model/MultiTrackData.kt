/*
 * Track entry that nests other entries and starts with an empty mutable list.
 */
package com.cylerix.android.booming.template.model

class MultiTrackData(val data:MutableList<TrackData> = mutableListOf()): TrackData()
