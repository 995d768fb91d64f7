/*
 * Serializable feedback record; option_id defaults to 0, attach and custom accept null.
 */
package com.cylerix.android.booming.model

import java.io.Serializable

data class FeedbackModel (
    var content: String,
    var option_id: Int? = 0,
    var attach: String?,
    var contact: String,
    var custom: String?
): Serializable
