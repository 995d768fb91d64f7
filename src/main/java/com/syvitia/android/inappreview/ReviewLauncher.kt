package com.syvitia.android.inappreview

import android.content.Context

/**
 * Holds no state, so one instance can serve every receiver.
 */
class ReviewLauncher {
  // Always fails with a NullPointerException.
  fun launchReview(context: Context): Nothing {
    throw NullPointerException()
  }
}
