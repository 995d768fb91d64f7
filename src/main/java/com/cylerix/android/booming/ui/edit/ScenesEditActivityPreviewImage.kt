/*
 * Loads a clip's frame at startTime into the ImageView; on a null bitmap the view keeps its
 * current image.
 */
package com.cylerix.android.booming.ui.edit

import android.widget.ImageView
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr

private suspend fun ScenesEditActivity.loadPreviewImage(clipAttr: ClipAttr?, startTime: Long, ivScene: ImageView) {
    val bitmap = getBitmap(
        clipAttr?.url,
        startTime
    ) ?: return

    ivScene.setImageBitmap(bitmap)
}
