package com.cylerix.android.booming.template.model

import com.syvitia.video.engine.model.EffectType

/**
 * 特效轨道数据
 */
class EffectTrackData(val startTime:Long, val duration:Long,val type:EffectType,val allDuration:Long): TrackData() {
}
