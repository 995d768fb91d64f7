package com.syvitia.video.engine.model;

/**
 * 混合模式
 */

public enum BlendMode {

    /**
     * 无混合模式
     */
    NONE,
    /**
     * 正片叠底
     */
    SCREEN,
    /**
     * 影片合成
     */
    MASK,
    /**
     * 简易影片合成
     */
    MASK_SIMPLE
}
