/*
 * Parses a style JSON string into a VdTemplate through JsonUtils; the nullable result comes from
 * that parser.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.JsonUtils

internal fun loadVdTemplate(
    currentStyleJson: String
): VdTemplate? {
    return JsonUtils.fromJson(
        currentStyleJson, VdTemplate::class.java
    )
}
