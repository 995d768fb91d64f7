/*
 * Posted by RatingChangeListener with the accepted rating. When run, it slides the rating bar
 * layout out and hands the rating on to SlideOutEndListener, which picks the next panel.
 */
package com.syvitia.libs.grade;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 滑入运行监听
 */
class SlideInRunnable implements Runnable {

    /**
     * 评级改变监听
     */
    final RatingChangeListener ratingChangeListener;

    /**
     * 评级
     */
    final float rating;

    SlideInRunnable(RatingChangeListener ratingChangeListener, float rating) {
        this.ratingChangeListener = ratingChangeListener;
        this.rating = rating;
    }

    @Override
    public void run() {
        // 平移动画
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        // X runs from 0 to 1.0 of the layout's own width, sliding it right out of place over 500
        // ms.
        ta.setDuration(500);
        ratingChangeListener.gradeView.ratingBarLayout.startAnimation(ta);
        ta.setAnimationListener(new SlideOutEndListener(this));
    }
}
