/*
 * Handles the video engine's player callbacks: on completion or on error it pauses and releases
 * the activity's preview view and removes it from the current scene fragment's container if it is
 * still attached. Preparation needs no action.
 */
package com.cylerix.android.booming.ui.edit

import com.syvitia.video.engine.VideoEnginePreview
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PlaybackListener internal constructor(private val activity: VideoEditActivity) : VideoEnginePreview.PlayerListener {
    override fun onPlayerPrepared() {

    }

    override fun onPlayerCompletion() {
        // View calls go through MainScope so they run on the main thread, whichever thread
        // delivers the callback.
        MainScope().launch {
            activity.requirePreviewView().run {
                pause()
                release()
                if (parent != null) {
                    activity.getCurrentSceneFragment()?.sceneContainer?.removeView(this@run)
                }
            }
        }
    }

    override fun onPlayerError(errorType: Int, errorCode: Int, errorMessage: String?) {
        MainScope().launch {
            activity.requirePreviewView().run {
                pause()
                release()
                if (parent != null) {
                    activity.getCurrentSceneFragment()?.sceneContainer?.removeView(this@run)
                }
            }
        }
    }
}
