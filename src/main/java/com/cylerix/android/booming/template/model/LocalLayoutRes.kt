package com.cylerix.android.booming.template.model

/**
 * 本地布局资源
 */
data class LocalLayoutRes(
    val config:String,
    val icon:List<ResItem>,
    val wide:List<ResItem>,
    val square:List<ResItem>,
    val vertical:List<ResItem>
)
