/*
 * A list row built on LinearLayout. It inflates a fixed child layout, finds its icon, title, tip,
 * red marker, right arrow, switch and right text, and configures them once from XML attributes.
 * Optional parts show only when their attribute supplies a value. The switch thumb and track are
 * tinted through state lists with one color for the checked state and another for every other
 * state. After construction, the public setters change single children; text setters given null or
 * empty text hide their view instead of showing it blank.
 */
package com.cylerix.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import lib.common.base.Attrs;
import lib.common.base.Ids;
import lib.common.base.Layouts;
import lib.common.base.Styleables;
import lib.common.base.TintHelper;
import lib.common.base.theme.ThemeUtils;

public class CommonL3_11 extends LinearLayout {
    /**
     * Child views found in the inflated layout. Each constructor assigns all of them through
     * initView before any setter can run.
     */
    private ImageView ivAvatar;
    private TextView tvText;
    private TextView tvTip;
    private ImageView ivRed;
    private ImageView ivRightArrow;
    private SwitchCompat viewSwitch;
    private TextView tvRightText;

    public CommonL3_11(Context context) {
        super(context);
        this.initView(null);
    }

    public CommonL3_11(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(attrs);
    }

    public CommonL3_11(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflates with this view as the root, so the children are attached here and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(Layouts.layout_common_l3_11, this);
        ivAvatar = findViewById(Ids.iv_avatar);
        tvText = findViewById(Ids.tv_text);
        tvTip = findViewById(Ids.tv_tip);
        ivRed = findViewById(Ids.iv_red);
        ivRightArrow = findViewById(Ids.iv_right_arrow);
        viewSwitch = findViewById(Ids.view_switch);
        tvRightText = findViewById(Ids.tv_right_text);

        // With no attributes, as from the one-argument constructor, every child keeps the content
        // and visibility of the inflated layout.
        if (attrs != null) {
            @SuppressLint("CustomViewStyleable")
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.CommonL3_11);
            // The title is set even when the attribute is missing. That gives empty text while the
            // view keeps its visibility.
            tvText.setText(typedArray.getString(Styleables.CommonL3_11_labelTitle));
            String labelText = typedArray.getString(Styleables.CommonL3_11_labelText);
            if (!TextUtils.isEmpty(labelText)) {
                tvTip.setVisibility(VISIBLE);
                tvTip.setText(labelText);
            } else {
                tvTip.setVisibility(GONE);
            }

            Drawable labelImg = typedArray.getDrawable(Styleables.CommonL3_11_labelImg);
            if (labelImg != null) {
                ivAvatar.setVisibility(VISIBLE);
                ivAvatar.setImageDrawable(labelImg);
            } else {
                ivAvatar.setVisibility(GONE);
            }
            // The arrow and switch stay hidden unless their boolean attribute is true.
            ivRightArrow.setVisibility(typedArray.getBoolean(Styleables.CommonL3_11_labelIsShowRightArrow, false) ? VISIBLE : GONE);
            viewSwitch.setVisibility(typedArray.getBoolean(Styleables.CommonL3_11_labelIsShowRightSwitch, false) ? VISIBLE : GONE);

            String rightText = typedArray.getString(Styleables.CommonL3_11_labelRightText);
            if (!TextUtils.isEmpty(rightText)) {
                tvRightText.setVisibility(VISIBLE);
                tvRightText.setText(rightText);
            } else {
                tvRightText.setVisibility(GONE);
            }
            // The checked thumb color comes from the attribute, falling back to the theme color
            // attr_c5.
            @ColorInt int checkedThumbColor = typedArray.getColor(Styleables.CommonL3_11_switchCheckedThumbColor, ThemeUtils.getAttrColor(getContext(), Attrs.attr_c5));
            Drawable thumbDrawable = viewSwitch.getThumbDrawable();
            // States are matched in order and the empty set matches any state. So state_checked
            // comes first, and an unchecked switch gets attr_t8.
            ColorStateList thumbStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[]{},
                    },
                    new int[]{
                            checkedThumbColor,
                            ThemeUtils.getAttrColor(getContext(), Attrs.attr_t8),
                    }
            );
            // Tints the thumb drawable the switch already holds; no new drawable is created here.
            DrawableCompat.setTintList(thumbDrawable, thumbStateList);

            // The track follows the same pattern: checked uses the attribute or attr_c11, and any
            // other state uses attr_c3.
            @ColorInt int checkedTrackColor = typedArray.getColor(Styleables.CommonL3_11_switchCheckedTrackColor, ThemeUtils.getAttrColor(getContext(), Attrs.attr_c11));
            Drawable trackDrawable = viewSwitch.getTrackDrawable();
            ColorStateList trackStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[]{},
                    },
                    new int[]{
                            checkedTrackColor,
                            ThemeUtils.getAttrColor(getContext(), Attrs.attr_c3),
                    }
            );
            DrawableCompat.setTintList(trackDrawable, trackStateList);

            typedArray.recycle();
        }
    }

    /**
     * Exposes the inner switch for callers that need more than setChecked and setSwitchListener.
     */
    public SwitchCompat getSwitchCompat() {
        return viewSwitch;
    }

    public void setChecked(boolean checked) {
        viewSwitch.setChecked(checked);
    }

    /**
     * res goes to the icon without changing its visibility, so an icon hidden by XML stays hidden.
     * A title or tip id of 0 hides that text view instead of setting it.
     */
    public void setData(int res, @StringRes int title, @StringRes int tip) {
        this.ivAvatar.setImageResource(res);
        if (title != 0) {
            this.tvText.setVisibility(VISIBLE);
            this.tvText.setText(title);
        } else {
            this.tvText.setVisibility(GONE);
        }
        if (tip != 0) {
            this.tvTip.setVisibility(VISIBLE);
            this.tvTip.setText(tip);
        } else {
            this.tvTip.setVisibility(GONE);
        }
    }

    /**
     * color is passed on as a color resource id. widthHeight is written as pixels into both
     * dimensions of the existing layout params, and the arrow is made visible.
     */
    public void setIvRightArrow(int widthHeight, @DrawableRes int res, int color) {
        this.ivRightArrow.setVisibility(VISIBLE);
        this.ivRightArrow.getLayoutParams().width = widthHeight;
        this.ivRightArrow.getLayoutParams().height = widthHeight;
        TintHelper.setTintedImageByColorRes(this.ivRightArrow, res, color);
    }

    /**
     * Same as setIvRightArrow, except color is an already resolved ARGB value.
     */
    public void setIvRightArrowColorInt(int widthHeight, @DrawableRes int res, @ColorInt int color) {
        this.ivRightArrow.setVisibility(VISIBLE);
        this.ivRightArrow.getLayoutParams().width = widthHeight;
        this.ivRightArrow.getLayoutParams().height = widthHeight;
        TintHelper.setTintedImageByColor(this.ivRightArrow, res, color);
    }

    /**
     * Unlike setTitle, neither setLabelTitle overload changes the title's visibility.
     */
    public void setLabelTitle(int title) {
        this.tvText.setText(title);
    }

    public void setLabelTitle(String title) {
        this.tvText.setText(title);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setRedVisibly(int visibly) {
        this.ivRed.setVisibility(visibly);
    }

    public void setRightArrowVisibly(int visibly) {
        this.ivRightArrow.setVisibility(visibly);
    }

    /**
     * Null or empty text hides the right text; any other value shows it.
     */
    public void setRightTxt(String rightTxt) {
        if (!TextUtils.isEmpty(rightTxt)) {
            this.tvRightText.setVisibility(VISIBLE);
            this.tvRightText.setText(rightTxt);
        } else {
            this.tvRightText.setVisibility(GONE);
        }
    }

    /**
     * CompoundButton calls the listener whenever the checked state changes, including through
     * setChecked.
     */
    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        viewSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Null or empty text hides the tip; any other value shows it.
     */
    public void setTips(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            this.tvTip.setVisibility(VISIBLE);
            this.tvTip.setText(tip);
        } else {
            this.tvTip.setVisibility(GONE);
        }
    }

    /**
     * Despite the parameter name tip, this sets the title. Null or empty text hides it.
     */
    public void setTitle(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            this.tvText.setVisibility(VISIBLE);
            this.tvText.setText(tip);
        } else {
            this.tvText.setVisibility(GONE);
        }
    }
}
