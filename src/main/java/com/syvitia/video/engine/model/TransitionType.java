package com.syvitia.video.engine.model;

/**
 * 视频过场类型 四方向移动效果,四方向拉伸效果,切效果,缩放效果,渐现渐隐效果,水滴效果
 */
public enum TransitionType {
    /**
     * 上移动效果
     */
    TRANSITION_MOVE_UP,

    /**
     * 下移动效果
     */
    TRANSITION_MOVE_DOWN,
    /**
     * 左移动效果
     */
    TRANSITION_MOVE_LEFT,
    /**
     * 右移动效果
     */
    TRANSITION_MOVE_RIGHT,
    /**
     * 上拉伸效果
     */
    TRANSITION_STRETCH_UP,
    /**
     * 下拉伸效果
     */
    TRANSITION_STRETCH_DOWN,
    /**
     * 左拉伸效果
     */
    TRANSITION_STRETCH_LEFT,
    /**
     * 右拉伸效果
     */
    TRANSITION_STRETCH_RIGHT,
    /**
     * 切效果
     */
    TRANSITION_SEGMENT,
    /**
     * 缩放效果
     */
    TRANSITION_SCALE,
    /**
     * 渐现渐隐效果
     */
    TRANSITION_FADE,
    /**
     * 水滴效果
     */
    TRANSITION_WATERDROP;
}
