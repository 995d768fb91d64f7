package com.syvitia.video.engine.model;

/**
 * 滤镜类型
 */

public enum FilterType {

    /**
     * lut滤镜
     */
    LUT,

    /**
     * 基础滤镜
     * 反转滤镜
     */
    INVERT,
}
