/*
 * Implements the preview player callbacks with empty bodies, so prepared, error and completion
 * events are ignored.
 */
package com.cylerix.android.booming.ui.edit

import com.syvitia.video.engine.VideoEnginePreview

class NoOpPlayerListener : VideoEnginePreview.PlayerListener {
    override fun onPlayerPrepared() {
    }

    override fun onPlayerError(code: Int, extra: Int, message: String?) {
    }

    override fun onPlayerCompletion() {
    }
}
