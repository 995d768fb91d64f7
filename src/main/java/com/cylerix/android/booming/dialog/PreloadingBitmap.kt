/*
 * Clears the template's res, then goes through the scenes in order and calls captureSnapShot once
 * per scene with that clip's URL and computed start time.
 */
package com.cylerix.android.booming.dialog

import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.utils.calculateStartTime
import com.cylerix.android.booming.utils.captureSnapShot
import com.cylerix.android.booming.utils.getClipAttrForScene

internal suspend fun preloadingBitmap() {
    Constant.vdTemplate.res?.clear()
    Constant.vdTemplate.scenes?.forEachIndexed { index, scene ->
        val attr = getClipAttrForScene(index, Constant.vdTemplate.scenes!!.size)
        // The !! asserts throw if a scene has no clip attribute or URL.
        captureSnapShot(attr?.url!!, calculateStartTime(scene, index, attr))
    }
}
