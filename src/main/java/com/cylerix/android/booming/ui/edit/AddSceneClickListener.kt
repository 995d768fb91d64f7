/*
 * Handles the add-scene button in the scenes editor. It picks a scene and a media index, inserts
 * both at the same position, adds the scene's duration to the total, then refreshes the buttons
 * and preloading. It changes the activity's lists directly: removedScenes, styleScenes, the
 * repeatScenes cursor, rearrangedIndexes and sceneMediaIndexes. sceneMediaIndexes must stay in
 * step with scenesAdapter.data.
 */
package com.cylerix.android.booming.ui.edit

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.template.model.VdScene
import analytics.sdk.event.core.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddSceneClickListener(private val activity: ScenesEditActivity):View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastClick()) return
        activity.trackEvent("VidEdit_Scenes_Add_Click")

        val oldScenesCount = activity.scenesAdapter?.data?.size ?: 0
        // The list is capped at 15 scenes. With no repeat scenes nothing is added, even if removed
        // or style scenes remain.
        val canAdd = oldScenesCount < 15 && activity.repeatScenes.size != 0
        if (!canAdd) return

        // The new scene goes before the last one, so the last scene stays last. With 4 scenes it
        // lands at index 3; with 0 or 1 scene it lands at index 0.
        val indexItem = if (oldScenesCount > 1) oldScenesCount - 1 else 0
        // Reuse a removed scene first, then an unused style scene, then cycle through the repeat scenes
        val newScene: VdScene = if (activity.removedScenes.size > 0) {
            LogUtils.logDebug("repeatScenes.size addbtn 1")
            activity.removedScenes.removeAt(activity.removedScenes.size - 1)
        } else if (activity.styleScenes.size > 0) {
            LogUtils.logDebug("repeatScenes.size addbtn 2")
            activity.styleScenes.removeAt(0)
        } else {
            LogUtils.logDebug("repeatScenes.size = ${activity.repeatScenes.size} addbtn 3 ")
            AppLogger.log("SceneEdit templateId${Constant.getTemplate().templateId}" +
                    " styleId${Constant.getTemplate().styleId}")
            // The cursor wraps around: with 3 repeat scenes it yields indexes 0, 1, 2, 0.
            activity.repeatScenes[activity.repeatIndex].also {
                activity.repeatIndex = activity.repeatIndex + 1
                if (activity.repeatIndex >= activity.repeatScenes.size) {
                    activity.repeatIndex = 0
                }
            }
        }
        // Reuse the last freed media index, otherwise repeat the last one in use
        val indexMedia = if (activity.rearrangedIndexes.size > 0) {
            activity.rearrangedIndexes.removeAt(activity.rearrangedIndexes.size - 1)
        } else {
            // This branch needs sceneMediaIndexes to hold at least one entry.
            activity.sceneMediaIndexes[activity.sceneMediaIndexes.size - 1]
        }
        activity.apply {
            // If the reused media item was marked deleted, it is unmarked and its row in the media
            // list is redrawn.
            if (deletedClipAttrs.remove(mediaList[indexMedia])) {
                mediaAdapter?.notifyItemChanged(indexMedia)
            }
            sceneMediaIndexes.add(indexItem, indexMedia)
            totalDuration += newScene.duration
            scenesAdapter?.addData(indexItem, newScene)
            // The old occupant, now shifted to indexItem + 1, is refreshed along with the new row.
            scenesAdapter?.notifyItemChanged(indexItem + 1)
            scenesAdapter?.notifyItemChanged(indexItem)
        }
        // Preloading runs on the IO dispatcher and only while there is room for more scenes.
        if (activity.scenesAdapter?.data!!.size < 15) {
            activity.lifecycleScope.launch(Dispatchers.IO) {
                activity.preloadScenes()
            }
        }
        activity.apply {
            findViewById<ImageView>(ViewIds.add_btn).isEnabled =
                scenesAdapter?.data!!.size < 15
            findViewById<ImageView>(ViewIds.remove_btn).isEnabled = scenesAdapter?.data!!.size > 1
            showTotalTime(totalDuration)
        }
    }
}
