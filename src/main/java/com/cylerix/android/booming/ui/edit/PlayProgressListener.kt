/*
 * Ends preview playback once progress passes the end of one scene, then pauses, releases and
 * detaches the preview view on the main thread.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.Constant
import com.syvitia.video.engine.VideoEnginePreview
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class PlayProgressListener(
        private val activity: VideoEditActivity,
        private val startProgress: Long,
        private val sceneIndex: Int
) : VideoEnginePreview.OnProgressListener {
    override fun onProgress(progress: Long) {
        val template = Constant.getTemplate()
        try {
            // With startProgress 2000 and a scene duration of 3000, stopping begins at progress
            // 5000; an out-of-range sceneIndex throws, and the catch ignores it.
            if (progress >= startProgress + template.scenes[sceneIndex].duration) {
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
        } catch (e: Exception) {
            // ignored
        }
    }
}
