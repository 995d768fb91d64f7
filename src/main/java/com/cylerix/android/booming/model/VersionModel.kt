/*
 * Version info read from the server by Gson, where @SerializedName maps the snake_case JSON keys
 * and remindType and forceUpdate hold the companion codes.
 */
package com.cylerix.android.booming.model

import com.google.gson.annotations.SerializedName

class VersionModel {
    companion object {
        const val NEED_REMIND = 1
        const val DO_NOT_REMIND = 0

        const val FORCE_TYPE_NONE = 1
        const val FORCE_TYPE_FULL = 2
        const val FORCE_TYPE_HALF = 3
    }
    /**
     * Defaults to 0, the same as DO_NOT_REMIND, when the key is absent.
     */
    @SerializedName("remind_type")
    var remindType = 0
    var contents = ""
    @SerializedName("version_number")
    var versionNumber = ""
    var url = ""
    /**
     * Defaults to FORCE_TYPE_NONE, which is 1, not 0.
     */
    @SerializedName("force_update")
    var forceUpdate = FORCE_TYPE_NONE
    @SerializedName("version_id")
    var versionId = ""
}
