/*
 * Waits for the result of a soft-input hide request and, once the keyboard reports hidden, calls
 * the stored launcher with the stored context.
 */
package com.syvitia.android.inappreview

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.inputmethod.InputMethodManager

class SoftInputResultReceiver protected constructor() : ResultReceiver(null) {
  /**
   * Both lateinit fields must be set before a result arrives, or reading them throws
   * UninitializedPropertyAccessException.
   */
  lateinit var context: Context
  lateinit var launcher: ReviewLauncher

  override fun onReceiveResult(
    resultCode: Int,
    resultData: Bundle?
  ) {
    // Once the keyboard is hidden, launch the review flow.
    if (resultCode == InputMethodManager.RESULT_HIDDEN || resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
      launcher.launchReview(context)
    }
  }
}
