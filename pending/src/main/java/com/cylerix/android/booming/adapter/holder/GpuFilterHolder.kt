package com.cylerix.android.booming.adapter.holder

import com.syvitia.gpuimage.filter.BaseFilter

//持有一个滤镜
abstract class GpuFilterHolder<T : BaseFilter>(filter: T)
