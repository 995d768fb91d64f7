/*
 * Creates a new VideoEngine on every invocation, and nothing is cached between calls.
 */
package com.cylerix.android.booming.ui.edit

import com.syvitia.video.engine.VideoEngine

internal object VideoEngineFactory : Function0<VideoEngine> {
    override fun invoke(): VideoEngine {
        return VideoEngine()
    }
}
