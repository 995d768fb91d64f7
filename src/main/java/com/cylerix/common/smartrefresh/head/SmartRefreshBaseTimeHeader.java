/*
 * Pull-to-refresh header that draws a clock with hour and minute hands between two lines. onMoving
 * grows the header with the drag offset, sizes the clock and lines, and turns the hands by the
 * offset. onStateChanged starts spinning animations on release and resets them when refresh ends.
 * releaseTime is stamped on RefreshReleased and cleared on None. It feeds getMarginTime, which
 * onFinish and the RefreshFinish branch compare with getMinRefreshTime to keep the spin going for
 * a minimum time. Subclasses can change the layout, minimum height, minimum refresh time and line
 * split through the protected getters.
 */
package com.cylerix.common.smartrefresh.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import core.base.common.R;
import core.base.common.anim.ClockAnimations;
import analytics.sdk.event.core.AppLogger;
import com.cylerix.android.base.coustom.DensityUtils;

public class SmartRefreshBaseTimeHeader extends SimpleComponent implements RefreshHeader, Runnable {
    /** 下拉刷新的最小高度 */
    protected int minHeight;
    /** 刷新状态 */
    protected RefreshState refreshState;
    /** 下拉刷新时间View */
    protected View timeView;
    /** 指针 */
    protected View hourView, minuteView;
    /** 上下两条线 */
    protected View topLineView, bottomLineView;
    /** 下拉刷新时间View大小 */
    protected int timeHeaderSize;
    /** 释放刷新的时间戳，未释放时为0 */
    protected long releaseTime;
    /**
     * First child of a RecyclerView found on release; onLayout collapses the header once its top
     * reaches the top edge. It is kept until a later search finds a non-empty RecyclerView.
     */
    private View recyclerChildView;

    public SmartRefreshBaseTimeHeader(Context context) {
        super(context, null, 0);
        initViews();
    }

    private void clearAnimations() {
        minuteView.clearAnimation();
        hourView.clearAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // When a release was recorded, the delay is the time left of the minimum refresh time,
        // plus 300 ms. With a 1000 ms minimum and 400 ms elapsed, that is 600 + 300 = 900. With
        // the default minimum of 0 and 100 ms elapsed, it is -100 + 300 = 200.
        int delayMillis = 0;
        if (releaseTime > 0) {
            delayMillis = getMinRefreshTime() - getMarginTime();
        }
        delayMillis += 300;
        return delayMillis;
    }

    /**
     * Called from both constructors, so overrides of getLayoutId and getMinHeight run before any
     * subclass field is initialised and must not rely on one.
     */
    protected void initViews() {
        View.inflate(getContext(), getLayoutId(), this);

        minHeight = getMinHeight();
        setMinimumHeight(minHeight);

        topLineView = findViewById(R.id.view_top_line);
        timeView = findViewById(R.id.view_time);
        bottomLineView = findViewById(R.id.view_bottom_line);
        hourView = findViewById(R.id.n2_hour);
        minuteView = findViewById(R.id.n2_minute);
        timeHeaderSize = DensityUtils.dpToPx(44);

        mSpinnerStyle = SpinnerStyle.Scale;
    }

    public void startRotateAnimations() {
        // Runs 100 ms after the call; each hand's earlier animation is cleared before its new
        // rotation starts.
        postDelayed(() -> {
            // 分针
            minuteView.clearAnimation();
            RotateAnimation minuteRotateAnimation = ClockAnimations.minuteRotation();
            minuteView.startAnimation(minuteRotateAnimation);
            minuteRotateAnimation.startNow();
            // 时针
            hourView.clearAnimation();
            RotateAnimation hourRotateAnimation = ClockAnimations.hourRotation();
            hourView.setAnimation(hourRotateAnimation);
            hourRotateAnimation.startNow();
        }, 100);
    }

    public void resetRotation() {
        clearAnimations();
        // Clearing animations leaves the rotation set by onMoving in place, so both hands are also
        // turned back to 0.
        hourView.setRotation(0);
        minuteView.setRotation(0);
    }

    protected int getLayoutId() {
        return R.layout.layout_timeful_ptr_header;
    }

    /**
     * 释放刷新至今的毫秒数
     */
    public int getMarginTime() {
        // Callers check releaseTime > 0 alongside this, since before a release the difference is
        // measured from 0.
        return (int) (System.currentTimeMillis() - releaseTime);
    }

    /**
     * 下拉刷新最小高度
     */
    protected int getMinHeight() {
        return DensityUtils.dpToPx(80);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Once the first RecyclerView child has scrolled to or past the top, the header's height
        // is set to 0.
        if (recyclerChildView != null && recyclerChildView.getTop() <= 0) {
            getLayoutParams().height = 0;
        }
    }

    @Override
    public void run() {
        // Posted by the RefreshFinish branch to reset the hands after the rest of the minimum
        // refresh time.
        resetRotation();
    }

    public SmartRefreshBaseTimeHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        super.onMoving(isDragging, percent, offset, headerHeight, extendHeight);
        // The header height follows the drag: minHeight plus the current offset.
        getLayoutParams().height = minHeight + offset;

        int topHeight;
        int bottomHeight;
        // The space left after the clock is split between the lines. With timeHeaderSize 132 px
        // and offset 200, each line gets (200 - 132) / 2 = 34. With a non-zero getStorageHeight,
        // the top line gets 34 + 11 = 45 and the bottom 68 / 3 = 22.
        if (getStorageHeight() == 0) {
            topHeight = (offset - timeHeaderSize) / 2;
            bottomHeight = (offset - timeHeaderSize) / 2;
        } else {
            topHeight = (offset - timeHeaderSize) / 2 + 11;
            bottomHeight = (offset - timeHeaderSize) / 3;
        }

        // The clock grows with the offset until it reaches timeHeaderSize, then stays square at
        // that size.
        int timeViewSize = Math.min(timeHeaderSize, offset);
        timeView.getLayoutParams().height = timeViewSize;
        timeView.getLayoutParams().width = timeViewSize;
        timeView.requestLayout();

        topLineView.getLayoutParams().height = topHeight;
        bottomLineView.getLayoutParams().height = bottomHeight;

        // The drag stops turning the hands once they spin after release or during finish. Before
        // that, an offset of 60 turns the hour hand to -30 degrees and the minute hand to -90,
        // three times as far; integer division makes 61 give the same angles.
        if (refreshState != RefreshState.RefreshReleased && refreshState != RefreshState.RefreshFinish) {
            hourView.setRotation(offset / -2);
            minuteView.setRotation(offset / -2 * 3);
            clearAnimations();
        }
        requestLayout();
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {
        super.onReleased(refreshLayout, footerHeight, maxDragHeight);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {
        super.onStartAnimator(refreshLayout, footerHeight, maxDragHeight);
    }

    /** 最小刷新时间 ms */
    protected int getMinRefreshTime() {
        return 0;
    }

    /** 非0时改变上下两条线的高度分配 */
    protected int getStorageHeight() {
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);

        AppLogger.log("onStateChanged " + newState);
        refreshState = newState;
        switch (newState) {
            case None:
                releaseTime = 0;
                resetRotation();
                break;

            case RefreshReleased:
                // Starts the minimum-refresh timer, sets the hands spinning and looks up the
                // RecyclerView child used by onLayout.
                releaseTime = System.currentTimeMillis();
                startRotateAnimations();
                findRecyclerChild(refreshLayout);
                break;

            case RefreshFinish:
                // With the default minimum of 0, a non-negative elapsed time takes the else branch
                // and resets the hands at once.
                if (getMarginTime() < getMinRefreshTime() && releaseTime > 0) {
                    // 未达到最小刷新时间时延迟复位
                    int delayMillis = getMinRefreshTime() - getMarginTime();
                    AppLogger.log("onStateChanged 1 " + newState + " delayMillis:" + delayMillis);
                    postDelayed(this, delayMillis);
                } else {
                    AppLogger.log("onStateChanged 2 " + newState);
                    resetRotation();
                }
                break;
            default:
                break;
        }
    }

    // 获取RecyclerView的第一个子View
    private void findRecyclerChild(@NonNull RefreshLayout refreshLayout) {
        int childCount = refreshLayout.getLayout().getChildCount();
        // Only direct children of the layout are searched. If several are RecyclerViews, the last
        // one with getChildCount() non-zero sets the child.
        for (int i = 0; i < childCount; i++) {
            View child = refreshLayout.getLayout().getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) child;
                // Only a RecyclerView whose layout manager holds children replaces the stored
                // view, with that manager's child 0.
                if (recyclerView.getLayoutManager().getChildCount() != 0) {
                    recyclerChildView = recyclerView.getLayoutManager().getChildAt(0);
                }
            }
        }
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }
}
