/*
 * Shows the soft keyboard for a view by focusing it and then, after an optional delay, asking the
 * InputMethodManager to show input for it.
 */
package com.cylerix.android.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘操作
 */
public class KeyboardUtils {

    public static void showKeyboard(final Context activity, final View view, int delay) {
        // Focus is requested before the posted task runs, so the view already holds focus when
        // showSoftInput is called.
        view.requestFocus();
        // The task runs on the view's UI thread after delay milliseconds; a delay of 0 still runs
        // it on a later pass of the message queue.
        view.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }, delay);
    }

    public static void showKeyboard(final Context activity, final View view) {
        showKeyboard(activity, view, 0);
    }
}
