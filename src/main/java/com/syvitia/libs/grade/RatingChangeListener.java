/*
 * Handles rating bar changes and starts the panel switch once. After the skip flag, the submitted
 * flag and the shared click debounce are passed, it disables the bar, calls onRate, records rating
 * in preferences and posts the slide-out 500 ms later.
 */
package com.syvitia.libs.grade;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import shared.common.module.storage.prefs.PreferenceUtils;

/**
 * 评级改变监听
 */
class RatingChangeListener implements SimpleRatingBar.OnRatingBarChangeListener {
    /**
     * 评级 View
     */
    final GradeView gradeView;

    RatingChangeListener(GradeView gradeView) {
        this.gradeView = gradeView;
    }

    @Override
    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
        // 跳过一次评分变化
        if (gradeView.skipNextChange) {
            gradeView.skipNextChange = false;
            return;
        }

        if (gradeView.ratingSubmitted.get())
            return;

        // 防止重复操作
        if (MarketUtils.isFastClick())
            return;

        // compareAndSet allows at most one submission. A change dropped by the debounce is not
        // counted, so a later change can still submit.
        if (gradeView.ratingSubmitted.compareAndSet(false, true)) {
            gradeView.ratingBar.setEnabled(false);
            if (gradeView.listener != null) {
                gradeView.listener.onRate(rating);
            }

            PreferenceUtils.put(gradeView.getContext(), "grade_rating", true);

            gradeView.postDelayed(new SlideInRunnable(this, rating), 500);
        }
    }
}
