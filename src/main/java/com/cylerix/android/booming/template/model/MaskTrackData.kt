/*
 * Track entry for a mask file, holding start and clip times, the total duration and an engine
 * BlendMode.
 */
package com.cylerix.android.booming.template.model

import com.syvitia.video.engine.model.BlendMode

class MaskTrackData(val startTime:Long,
                    val clipStartTime:Long,
                    val clipEndTime:Long,
                    val filePath:String,
                    val blendMode:BlendMode,
                    val allDuration:Long): TrackData() {
}
