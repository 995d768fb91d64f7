package com.cylerix.android.booming.utils

/**
 * 上传完成数据
 */
data class YoutubeData(

    /**
     *视频标题
     */
    val title:String,
    val privacyType:String,
    /**
     * 视频路径
     */
    val mediaPath:String
)
