/*
 * Runs when the store panel finishes sliding in. It makes the panel visible, since it was set
 * INVISIBLE before the animation and would stay hidden once the animation ends.
 */
package com.syvitia.libs.grade;

import android.view.View;
import android.view.animation.Animation;

/**
 * 出现 GooglePlay 动画
 */
class ShowGpAnimationListener implements Animation.AnimationListener {

    /**
     * 滑出结束监听
     */
    final SlideOutEndListener slideOutEndListener;

    ShowGpAnimationListener(SlideOutEndListener slideOutEndListener) {
        this.slideOutEndListener = slideOutEndListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        slideOutEndListener.slideInRunnable.ratingChangeListener.gradeView.gpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
