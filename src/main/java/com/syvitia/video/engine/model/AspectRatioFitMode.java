package com.syvitia.video.engine.model;

/**
 * 视频缩放模式
 */

public enum  AspectRatioFitMode {

    /**
     * 不保持原有比例不变
     */
    IGNORE_ASPECTRATIO,

    /**
     * 保持原有比例不变，缩放适应画面
     */
    KEEP_ASPECTRATIO,

    /**
     * 保持原有比例不变，缩放铺满画面
     */
    KEEP_ASPECTRATIO_EXPANDING
}
