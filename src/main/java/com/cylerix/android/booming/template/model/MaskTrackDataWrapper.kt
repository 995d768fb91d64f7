/*
 * Groups several mask track entries under one shared start time.
 */
package com.cylerix.android.booming.template.model

class MaskTrackDataWrapper(val startTime:Long,
                           val data:List<MaskTrackData>): TrackData() {
}
