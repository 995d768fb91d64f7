package com.cylerix.android.booming.adapter.holder

import com.syvitia.gpuimage.filter.ImageFilter

/**
 * Holds one ImageFilter; the companion object declares no members.
 */
class FilterHolder(filter: ImageFilter) : GpuFilterHolder<ImageFilter>(filter) {

    companion object Helper {

    }
}
