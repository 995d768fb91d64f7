/*
 * Second step of the switch: when the rating bar finishes sliding out, it is hidden and the title
 * restored. Then either the store panel or the feedback panel slides in from the left, picked by
 * comparing the rating with minRatingForMarket.
 */
package com.syvitia.libs.grade;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 滑出结束监听
 */
class SlideOutEndListener implements Animation.AnimationListener {
    /**
     * 滑入运行监听
     */
    final SlideInRunnable slideInRunnable;

    SlideOutEndListener(SlideInRunnable slideInRunnable) {
        this.slideInRunnable = slideInRunnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // none
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation moves only the drawing, so GONE is needed or the bar would reappear in
        // place.
        slideInRunnable.ratingChangeListener.gradeView.ratingBarLayout.setVisibility(View.GONE);

        slideInRunnable.ratingChangeListener.gradeView.titleView.setText(slideInRunnable.ratingChangeListener.gradeView.titleText);

        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        // X runs from -1 to 0 of the panel's width, so it enters from the left and stops in place
        // after 500 ms.
        ta.setDuration(500);

        // 评分达到设定星数就引导去市场评论，否则引导反馈
        if (slideInRunnable.rating >= slideInRunnable.ratingChangeListener.gradeView.minRatingForMarket) {
            // Set INVISIBLE rather than VISIBLE, so the panel shows only while its animation draws
            // it until the end listener makes it visible. The edit panel below follows the same
            // pattern.
            slideInRunnable.ratingChangeListener.gradeView.gpLayout.setVisibility(View.INVISIBLE);
            slideInRunnable.ratingChangeListener.gradeView.gpLayout.startAnimation(ta);
            ta.setAnimationListener(new ShowGpAnimationListener(this));
        } else {
            slideInRunnable.ratingChangeListener.gradeView.editLayout.setVisibility(View.INVISIBLE);
            slideInRunnable.ratingChangeListener.gradeView.editLayout.startAnimation(ta);
            ta.setAnimationListener(new ShowEditAnimationListener(this));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // none
    }
}
