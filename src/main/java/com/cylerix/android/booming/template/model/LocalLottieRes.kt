package com.cylerix.android.booming.template.model

/**
 * 本地Lottie资源包
 */
data class LocalLottieRes(
    val wide: List<ResItem>,
    val square: List<ResItem>,
    val vertical: List<ResItem>
)
