package com.cylerix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import core.base.common.anim.ClockAnimations;
import lib.common.base.Ids;
import lib.common.base.Layouts;

/**
 * A clock face whose hour and minute hands spin while it is loading.
 */
public class CommonN2 extends FrameLayout {
    private View hourView;
    private View minuteView;

    public CommonN2(Context context) {
        super(context);
        initView();
    }

    public CommonN2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonN2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), Layouts.layout_common_n2, this);
        hourView = findViewById(Ids.n2_hour);
        minuteView = findViewById(Ids.n2_minute);
    }

    /** Starts both hands turning; a running turn starts over. */
    public void startLoading() {
        RotateAnimation minuteRotateAnimation = ClockAnimations.minuteRotation();
        minuteView.startAnimation(minuteRotateAnimation);
        RotateAnimation hourRotateAnimation = ClockAnimations.hourRotation();
        hourView.startAnimation(hourRotateAnimation);
    }

    /** Stops the hands where the clock shows its resting time. */
    public void stopLoading() {
        minuteView.clearAnimation();
        hourView.clearAnimation();
    }
}
