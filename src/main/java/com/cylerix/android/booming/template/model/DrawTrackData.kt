package com.cylerix.android.booming.template.model

import com.cylerix.android.booming.widget.drawer.EditElement

/**
 * 手绘数据
 */
class DrawTrackData(val element:List<EditElement>,val width:Int,val height:Int,val sceneStartTime: Long,val sceneDuration:Long,val allDuration:Long): TrackData() {

}
