package com.syvitia.video.engine.listener;

/**
 * 设置Lottie的监听器，用于获取当前渲染的时间。
 */
public interface OnLottieListener {
    /**
     * @param time 当前渲染的时间
     */
    void onDrawFrame(LottieCanvas canvas, long time);
}
