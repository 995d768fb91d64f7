/*
 * Returns a new VideoEngine on every invocation; nothing is cached.
 */
package com.cylerix.android.booming.dialog

import com.syvitia.video.engine.VideoEngine

internal object TemplateChooseDialogVideoEngine : Function0<VideoEngine> {
    override fun invoke() = VideoEngine()
}
