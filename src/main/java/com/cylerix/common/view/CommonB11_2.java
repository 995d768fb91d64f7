/*
 * An image view that shows a selected or unselected shape from a StateListDrawable built from XML
 * attributes. When selected, it shows a filled rounded rectangle with a white checkmark, inset 5dp
 * on API 23 and up. When not selected, it shows a rounded outline with its own background fill,
 * transparent by default. The outline color defaults to the white80 color resource. The same
 * checkmark resource is used on every API level.
 */
package com.cylerix.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import lib.common.base.Colors;
import lib.common.base.Drawables;
import lib.common.base.Styleables;
import lib.common.base.TintHelper;
import com.cylerix.android.base.coustom.DensityUtils;

public class CommonB11_2 extends AppCompatImageView {
    public CommonB11_2(@NonNull Context context) {
        super(context);
    }

    public CommonB11_2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public CommonB11_2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called only from the two-argument constructor; with null attributes the view keeps no image.
     */
    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            @SuppressLint("CustomViewStyleable") TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.CommonB11_2);
            // The radius in pixels, default 10dp, is shared by both shapes so they line up when
            // the state flips.
            int round = typedArray.getDimensionPixelSize(Styleables.CommonB11_2_b11_2_round, DensityUtils.dp2px(10f));
            GradientDrawable unSelectDrawable = new GradientDrawable();
            unSelectDrawable.setShape(GradientDrawable.RECTANGLE);
            unSelectDrawable.setCornerRadius(round);
            int color = typedArray.getColor(Styleables.CommonB11_2_b11_2_unSelect_color, ContextCompat.getColor(getContext(), Colors.white80));
            int stroke = typedArray.getDimensionPixelSize(Styleables.CommonB11_2_b11_2_unSelect_stroke, DensityUtils.dp2px(2f));
            // This background fill sits under the stroke. Left at its transparent default, only
            // the outline is visible.
            int backgroundColor = typedArray.getColor(Styleables.CommonB11_2_b11_2_unSelect_background_color, ContextCompat.getColor(getContext(), Colors.transparent));
            unSelectDrawable.setStroke(stroke, color);
            unSelectDrawable.setColor(backgroundColor);

            GradientDrawable selectDrawable = new GradientDrawable();
            selectDrawable.setShape(GradientDrawable.RECTANGLE);
            selectDrawable.setCornerRadius(round);
            int selectColor = typedArray.getColor(Styleables.CommonB11_2_b11_2_Select_color, ContextCompat.getColor(getContext(), Colors.c5));
            selectDrawable.setColor(selectColor);
            // The checkmark is tinted white from a color resource, so it stays white whatever
            // select color is chosen.
            @DrawableRes int checkmark = Drawables.svg_checkmark_2;
            Drawable drawable = TintHelper.tintedDrawableByColorRes(getContext(), checkmark, Colors.white);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{selectDrawable, drawable});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int i1 = DensityUtils.dp2px(5f);
                // Layer 1 is the checkmark. A 5dp inset per side keeps it off the rounded edges of
                // the fill.
                layerDrawable.setLayerInset(1, i1, i1, i1, i1);
            }

            StateListDrawable stateListDrawable = new StateListDrawable();
            // The selected entry must precede the catch-all empty state set, because the first
            // match wins.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, layerDrawable);
            stateListDrawable.addState(new int[]{}, unSelectDrawable);
            setImageDrawable(stateListDrawable);
            // The TypedArray is released only after the last attribute read.
            typedArray.recycle();
        }
    }

}
