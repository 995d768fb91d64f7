/*
 * Track entry placing an in-memory LottieDrawable at startTime, clipped between two clip times.
 */
package com.cylerix.android.booming.template.model

import com.airbnb.lottie.LottieDrawable

class LottieDrawableTrackData(val startTime:Long, val clipStartTime:Long, val clipEndTime:Long, val lottieDrawable:LottieDrawable, val allDuration:Long
):TrackData(){
}
