/*
 * An EditText whose right-hand compound drawable acts as a clear button. The icon shows only while
 * the field is enabled and holds text, and a focus change also requires focus for it to show.
 * Lifting a finger over the icon empties the text. The icon lives in clearDrawable and
 * setClearIconVisible swaps it in and out of the right slot. The setCompoundDrawables overrides
 * keep clearDrawable pointing at the last non-null right or end drawable, so hiding the icon never
 * loses it.
 */
package com.cylerix.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import lib.common.base.Attrs;
import lib.common.base.Drawables;
import lib.common.base.TintHelper;
import lib.common.base.locale.RtlUtils;
import lib.common.base.theme.ThemeUtils;
import com.cylerix.android.base.coustom.DensityUtils;

/**
 * A custom EditText that draws a clear icon when text is present.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Holds the icon while it is hidden. Hiding puts null into the slot, not into this field.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        initAttrs(null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right slot.
        // A right drawable given in XML becomes the clear icon instead of the default.
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables != null) {
            clearDrawable = compoundDrawables[2];
        }
        if (clearDrawable == null) {
            // 文本框右侧的关闭Icon
            int color = ThemeUtils.getAttrColor(getContext(), Attrs.attr_i1);
            clearDrawable = TintHelper.tintedDrawableByColor(getContext(), Drawables.svg_tprompt_close, color);
            // The default icon gets 10dp square bounds and a 10dp gap to the text. That padding is
            // applied only when no XML icon was given.
            clearDrawable.setBounds(0, 0, DensityUtils.dp2px(10f), DensityUtils.dp2px(10f));
            setCompoundDrawablePadding(DensityUtils.dp2px(10f));
        }
        // Starts hidden because the field may be empty. In the layout editor the icon stays
        // visible for preview.
        if (!isInEditMode()) {
            setClearIconVisible(false);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus shows the icon only when the view is enabled and has text. Losing focus
        // always hides it.
        if (focused) {
            setClearIconVisible(isEnabled() && getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Runs on every edit, including the setText("") from a tap on the icon, which then hides
        // it again. Unlike onFocusChanged, this check ignores focus.
        setClearIconVisible(text.length() > 0 && isEnabled());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Touches are examined only while enabled and while something occupies the right slot,
        // that is, while the icon is shown.
        if (compoundDrawables != null && isEnabled() && compoundDrawables[2] != null) {
            Drawable drawable = compoundDrawables[2];
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // The hit test is on x only. With width 300, icon width 30 and right padding
                    // 20, drawableX is 250, and a release strictly between 250 and 280 clears the
                    // text.
                    float actionX = event.getX();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int drawableX;
                    boolean touchable;
                    // The clear icon sits in the right slot in both layout directions
                    if (RtlUtils.isRtl()) {
                        drawableX = getWidth() - drawableWidth - getPaddingRight();
                        touchable = actionX > drawableX && actionX < drawableX + drawableWidth;
                    } else {
                        drawableX = getWidth() - drawableWidth - getPaddingRight();
                        touchable = actionX > drawableX && actionX < drawableX + drawableWidth;
                    }
                    if (touchable) {
                        this.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
        // The event always reaches the platform handler, whether or not the text was cleared, so
        // cursor and focus handling still run.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the other three drawables are read back and reapplied. This
        // path goes through setCompoundDrawables, so showing re-stores clearDrawable and hiding
        // passes null, which the override ignores.
        Drawable rightDrawable = visible ? clearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], rightDrawable, drawables[3]);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        // Any non-null right drawable set from outside becomes the new clear icon.
        super.setCompoundDrawables(left, top, right, bottom);
        if (right != null) {
            clearDrawable = right;
        }
    }

    @Override
    public void setCompoundDrawablesRelative(@Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        // In the relative variant, a non-null end drawable becomes the clear icon.
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        if (end != null) {
            clearDrawable = end;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling always hides the icon. Enabling shows it only if text is present.
        if (enabled && getText().length() > 0) {
            setClearIconVisible(true);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setShakeAnimation() {
        this.setAnimation(createShakeAnimation(5));
    }

    public static Animation createShakeAnimation(int counts) {
        // CycleInterpolator returns a sine between -1 and 1, so the view swings between -10 and
        // +10 pixels on x. It repeats counts times within 1000 ms, so with 5 each swing takes 200
        // ms.
        Animation translateAnimation = new TranslateAnimation(0.0f, 10, 0.0f, 0.0f);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
