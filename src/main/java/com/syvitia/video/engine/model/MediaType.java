package com.syvitia.video.engine.model;

/**
 * 媒体类型
 */

public enum  MediaType {

    /**
     * 媒体类型：视频
     */
    MEDIA_VIDEO_TYPE,

    /**
     * 媒体类型：图片
     */
    MEDIA_IMAGE_TYPE,
}
