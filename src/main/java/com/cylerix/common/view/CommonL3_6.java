/*
 * A MotionLayout that wraps an input field with two hint labels. Focus on the inner EditText plays
 * the inner motion scene forward, and losing focus plays it back. A text watcher blanks the first
 * hint whenever text is present and restores it from hintText when the field is emptied. The
 * second hint always keeps whatever setHint gave it.
 */
package com.cylerix.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;

import lib.common.base.Ids;
import lib.common.base.Layouts;

public class CommonL3_6 extends MotionLayout {
    /**
     * A MotionLayout found inside the inflated layout, distinct from this view. The focus
     * transitions run on it.
     */
    private MotionLayout viewMotion;
    private EditText etView;
    private TextView tvHint;
    private TextView tvHint2;

    /**
     * The last hint passed to setHint. It is null until then, so emptying the field shows no hint
     * before a hint is set.
     */
    private String hintText;

    public CommonL3_6(Context context) {
        super(context);
        initView();
    }

    public CommonL3_6(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonL3_6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view. The ids looked up below must exist in that layout.
        inflate(getContext(), Layouts.layout_common_l3_6, this);
        viewMotion = findViewById(Ids.viewMotion);
        etView = findViewById(Ids.et_view);
        tvHint = findViewById(Ids.tv_hint);
        tvHint2 = findViewById(Ids.tv_hint2);
        // Gaining focus calls transitionToEnd() and losing it calls transitionToStart() on the
        // inner motion layout, so the two calls always come in pairs.
        etView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewMotion.transitionToEnd();
                } else {
                    viewMotion.transitionToStart();
                }
            }
        });
        etView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s; here both hold the same text.
                String str = etView.getText().toString();
                if (str.length() > 0) {
                    tvHint.setText("");
                } else {
                    tvHint.setText(hintText);
                }
            }
        });
    }

    /**
     * Returns the EditText found during inflation. Calling setOnFocusChangeListener on it would
     * replace the listener that drives the motion transitions.
     */
    @Nullable
    public EditText getEditText() {
        return etView;
    }

    public String getText() {
        return etView.getText().toString();
    }

    public void setHint(String str) {
        hintText = str;
        // Both hint views get the text at once. Only tvHint is later cleared while text is
        // present.
        tvHint.setText(str);
        tvHint2.setText(str);
    }

    public void setHint(int res) {
        setHint(getResources().getString(res));
    }

    public void setText(String str) {
        etView.setText(str);
    }

    /**
     * res is a string resource id that the EditText resolves.
     */
    public void setText(int res) {
        etView.setText(res);
    }
}
