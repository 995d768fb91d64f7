/*
 * Holds one resource: a mutable local path, media type and url, plus a fixed name and key.
 */
package com.cylerix.android.booming.template.model

import com.syvitia.video.engine.model.MediaType

data class ResItem(
        var localPath: String,
        val name: String,
        var type: MediaType? = null,
        val keyName: String? = null,
        var url: String? = null
)
