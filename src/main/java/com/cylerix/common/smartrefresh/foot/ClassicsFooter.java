/*
 * Load-more footer for a SmartRefresh layout that swaps between a loading indicator (arrowView)
 * and a text line, depending on whether more data exists. setNoMoreData flips the noMoreData flag
 * and writes the arrowView tag, which onStateChanged reads as a gate. onStateChanged records the
 * new state, and onMoving uses it to start loading once the user lets go. While noMoreData is set,
 * the footer skips the base start animator and finishes with no delay.
 */
package com.cylerix.common.smartrefresh.foot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.cylerix.common.view.CommonN2;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import core.base.common.R;
import analytics.sdk.event.core.AppLogger;
import com.cylerix.android.base.coustom.DensityUtils;

public class ClassicsFooter extends SimpleComponent implements RefreshFooter {

    protected boolean noMoreData;
    private CommonN2 arrowView;
    private TextView titleView;
    private String noMoreDataText;
    /**
     * Last state seen by onStateChanged; onMoving clears it after starting the indicator, so one
     * Loading state starts it once.
     */
    private RefreshState currentState;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        noMoreData = false;
        View.inflate(context, R.layout.smart_classics_footer, this);
        arrowView = findViewById(R.id.view_arrow);
        titleView = (TextView) findViewById(R.id.srl_classics_title);

        noMoreDataText = getResources().getString(R.string.common_txt_yjddl);


        // Keeps the footer at least 60 dp tall.
        setMinimumHeight(DensityUtils.dpToPx(60));

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {
        if (!noMoreData) {
            super.onStartAnimator(refreshLayout, footerHeight, maxDragHeight);
        }
    }


    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        arrowView.stopLoading();
        if (!noMoreData) {
            return super.onFinish(refreshLayout, success);
        }
        // With no more data the finish takes no delay; stopLoading has already run in both cases.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change touches the views. Since noMoreData starts false, a first call with
        // false does nothing, and the tag becomes false only after a true-then-false sequence.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                AppLogger.log(" setNoMoreData true");
                titleView.setText(noMoreDataText);
                titleView.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
                arrowView.setTag(null);
            } else {
                AppLogger.log(" setNoMoreData false");
                titleView.setText("");
                titleView.setVisibility(GONE);
                arrowView.setVisibility(VISIBLE);
                arrowView.setTag(false);
            }
        }
        // Returns true whatever the previous state was.
        return true;
    }

    public void setNoMoreDataText(String noMoreDataText) {
        this.noMoreDataText = noMoreDataText;
        if (titleView != null) {
            titleView.setText(noMoreDataText);
        }
    }

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Colors are forwarded only for the FixedBehind spinner style and ignored for any other.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(colors);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, footerHeight, maxDragHeight);
        // Loading starts only once the finger is up, not mid-drag.
        if (!isDragging && currentState == RefreshState.Loading) {
            currentState = null;
            arrowView.startLoading();
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // A null tag marks the no-more-data mode set by setNoMoreData, so the state is neither
        // recorded nor acted on.
        if (arrowView.getTag() == null) {
            return;
        }

        currentState = newState;
        switch (newState) {
            case None:
                AppLogger.log(" setNoMoreData onStateChanged");
                // Returning to None shows the indicator, hides the text and stops loading.
                arrowView.setVisibility(VISIBLE);

                titleView.setVisibility(GONE);
                arrowView.stopLoading();
                break;
            default:
                break;
        }
    }
}
