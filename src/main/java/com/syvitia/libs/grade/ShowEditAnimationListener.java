/*
 * Runs when the feedback panel finishes sliding in. It makes the edit layout visible, since the
 * layout was set INVISIBLE before the animation, and moves focus to the input field, reaching the
 * view through the chain of helper objects.
 */
package com.syvitia.libs.grade;

import android.view.View;
import android.view.animation.Animation;

/**
 * 显示编辑动画
 */
class ShowEditAnimationListener implements Animation.AnimationListener {
    /**
     * 滑出结束监听
     */
    final SlideOutEndListener slideOutEndListener;

    ShowEditAnimationListener(SlideOutEndListener slideOutEndListener) {
        this.slideOutEndListener = slideOutEndListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // none
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        slideOutEndListener.slideInRunnable.ratingChangeListener.gradeView.editLayout.setVisibility(View.VISIBLE);
        slideOutEndListener.slideInRunnable.ratingChangeListener.gradeView.contentEdit.requestFocus();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // none
    }
}
