/*
 * Layer that only holds an OnLottieListener. The setter returns this, so calls can be chained, and
 * the listener stays null until it is set.
 */
package com.syvitia.video.engine.model;

import com.syvitia.video.engine.listener.OnLottieListener;

public class LottieInfo extends Layer {
    /**
     * 设置当前动画的监听器
     */
    private OnLottieListener onLottieListener;

    public OnLottieListener getOnLottieListener() {
        return onLottieListener;
    }

    public LottieInfo setOnLottieListener(OnLottieListener onLottieListener) {
        this.onLottieListener = onLottieListener;
        return this;
    }
}
