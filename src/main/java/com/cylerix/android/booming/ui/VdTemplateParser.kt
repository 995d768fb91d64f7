/*
 * Converts a JSON string into a VdTemplate through JsonUtils and returns its nullable result
 * unchanged.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.JsonUtils

internal fun parseVdTemplate(jsonString: String?): VdTemplate? {
    return JsonUtils.fromJson(jsonString, VdTemplate::class.java)
}
