/*
 * Runs on the IO dispatcher and, when a template is cached, captures one snapshot per scene. Each
 * capture uses that scene's clip URL and a start time computed from the scene, its index and the
 * clip attributes. It returns at once when no template exists.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.utils.calculateStartTime
import com.cylerix.android.booming.utils.captureSnapShot
import com.cylerix.android.booming.utils.getClipAttrForScene
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// capture a snapshot for every scene of the cached template
suspend fun ChooseStyleActivity.preloadingBitmap() {
    withContext(Dispatchers.IO) {
        if (Constant.hasTemplate.not()) {
            return@withContext
        }

        Constant.getTemplate().scenes?.let { scenes ->
            scenes.forEachIndexed { i, s ->
                val size = Constant.getTemplate().scenes?.size!!
                val attr = getClipAttrForScene(i, size)
                // Throws if a scene has no clip attributes or no URL, which ends the remaining
                // captures.
                val url = attr?.url!!
                // Capture video cover
                val startTime = calculateStartTime(s, i, attr)
                captureSnapShot(url, startTime)
            }
        }
    }
}
