/*
 * Track entry referring to a Lottie animation by file path, with start and clip times.
 */
package com.cylerix.android.booming.template.model

class LottieTrackData(val startTime:Long, val clipStartTime:Long, val clipEndTime:Long, val filePath:String, val allDuration:Long): TrackData() {
}
