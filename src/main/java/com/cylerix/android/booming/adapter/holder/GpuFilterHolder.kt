package com.cylerix.android.booming.adapter.holder

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

//持有一个滤镜
abstract class GpuFilterHolder<T : GPUImageFilter>(filter: T)
