/*
 * Estimates the keyframe interval of an MP4 file in seconds, parsing it with mp4parser and using
 * the first track that has more than one sync sample. getSyncSampleInterval opens the file and
 * picks the track. computeSyncInterval then walks that track's sample durations to time its first
 * five sync samples and returns the shortest gap between neighbors. A missing file, a parse error
 * or no suitable track gives back defaultInterval.
 */
package com.cylerix.android.booming.utils

import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import java.io.File
import java.util.Arrays
import java.util.LinkedList

class VideoTrackAnalyzer private constructor() {

     companion object {
        private var instance: VideoTrackAnalyzer? = null

        /**
         * Created on the first call and reused after that.
         */
        fun getInstance(): VideoTrackAnalyzer? {
            if (instance == null) {
                instance = VideoTrackAnalyzer()
            }
            return instance
        }
     }


    fun getSyncSampleInterval(videoMedia: File?, defaultInterval: Double): Double {
        if (null != videoMedia && videoMedia.exists()) {
            try {
                val movie = MovieCreator.build(videoMedia.absolutePath)
                val list = movie.tracks
                movie.tracks = LinkedList()
                for (track in list) {
                    if (track.syncSamples != null && track.syncSamples.size > 1) {
                        return computeSyncInterval(track)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return defaultInterval
    }

    private fun computeSyncInterval(track: Track): Double {
        // record the timecodes of the first five sync samples
        val numkeyframes = 5
        val timecodes = DoubleArray(numkeyframes)
        Arrays.fill(timecodes, -1.0)
        var samplenum: Long = 1
        var currenttimecode = 0.0
        var donescanning = false
        // one duration per sample (isoparser 1.1 gives them unrolled, no run-length entries)
        for (delta in track.sampleDurations) {
                // syncSamples holds 1-based sample numbers in ascending order, so hit index p
                // means this sample is keyframe p+1. The scan stops when it reaches the sixth
                // keyframe.
                val p: Int = Arrays.binarySearch(track.syncSamples, samplenum)
                if (p >= 0) {
                    if(p >= timecodes.size) {
                        donescanning = true
                        break
                    }
                    timecodes[p] = currenttimecode
                }
                // Converts the duration from timescale units to seconds. For example, with
                // timescale 30000, delta 1001 and sync samples 1 and 31, they are timed at 0.0 and
                // 30 * 1001 / 30000 = 1.001 s, a gap of 1.001.
                currenttimecode += delta.toDouble() / track.trackMetaData.timescale
                samplenum++
            if (donescanning) {
                break
            }
        }
        var mindiff = -1.0
        for (i in 1 until timecodes.size) {
            val prev = timecodes[i - 1]
            val compare = timecodes[i]
            if ( compare != -1.0 &&  prev != -1.0 ){
                val diff = (compare - prev)
                if (mindiff == -1.0 || mindiff > diff) {
                    mindiff = diff
                }
            }

        }
        // With no pair of recorded times, the second keyframe's entry is returned as it stands.
        return if (mindiff == -1.0) timecodes[1] else mindiff
    }

}
