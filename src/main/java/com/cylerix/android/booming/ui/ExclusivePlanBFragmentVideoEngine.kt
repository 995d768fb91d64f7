/*
 * Creates a new VideoEngine on every invocation and never returns a shared instance.
 */
package com.cylerix.android.booming.ui

import com.syvitia.video.engine.VideoEngine

internal object ExclusivePlanBFragmentVideoEngine : kotlin.jvm.functions.Function0<VideoEngine> {
  override operator fun invoke(): VideoEngine {
    return VideoEngine()
  }
}
