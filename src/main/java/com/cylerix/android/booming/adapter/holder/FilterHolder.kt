package com.cylerix.android.booming.adapter.holder

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

/**
 * Holds one lookup filter; the companion object declares no members.
 */
class FilterHolder(filter: GPUImageLookupFilter) : GpuFilterHolder<GPUImageLookupFilter>(filter) {

    companion object Helper {

    }
}
