/*
 * Receives a rendered Bitmap; OnLottieListener.onDrawFrame passes one in with each frame time.
 */
package com.syvitia.video.engine.listener;

import android.graphics.Bitmap;

public interface LottieCanvas {
    void drawBitmap(Bitmap bitmap);
}
