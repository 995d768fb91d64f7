/*
 * An image view whose StateListDrawable draws one of two shapes. When selected, it shows a filled
 * rounded rectangle with a white checkmark on top; otherwise it shows an outlined rounded
 * rectangle. Radius, colors and stroke come from XML attributes with fallbacks. Only the
 * two-argument constructor builds the drawable.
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

public class CommonB11_1 extends AppCompatImageView {
    public CommonB11_1(@NonNull Context context) {
        super(context);
    }

    public CommonB11_1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public CommonB11_1(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With null attributes no image is set here.
     */
    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            @SuppressLint("CustomViewStyleable") TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.CommonB11_1);
            // The corner radius is in pixels and shared by both states; it defaults to 10dp.
            int round = typedArray.getDimensionPixelSize(Styleables.CommonB11_1_b11_1_round, DensityUtils.dp2px(10f));
            GradientDrawable unSelectDrawable = new GradientDrawable();
            unSelectDrawable.setShape(GradientDrawable.RECTANGLE);
            unSelectDrawable.setCornerRadius(round);
            int color = typedArray.getColor(Styleables.CommonB11_1_b11_1_unSelect_color, ContextCompat.getColor(getContext(), Colors.c4));
            int stroke = typedArray.getDimensionPixelSize(Styleables.CommonB11_1_b11_1_unSelect_stroke, DensityUtils.dp2px(2f));

            // No fill color is set, so the unselected state draws only its outline.
            unSelectDrawable.setStroke(stroke, color);

            GradientDrawable selectDrawable = new GradientDrawable();
            selectDrawable.setShape(GradientDrawable.RECTANGLE);
            selectDrawable.setCornerRadius(round);
            int selectColor = typedArray.getColor(Styleables.CommonB11_1_b11_1_Select_color, ContextCompat.getColor(getContext(), Colors.c5));
            selectDrawable.setColor(selectColor);
            // Below API 23 a separate checkmark resource is used and the checkmark layer gets no
            // inset.
            @DrawableRes int checkmark =
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? Drawables.svg_checkmark_2_10dp : Drawables.svg_checkmark_2);
            Drawable drawable = TintHelper.tintedDrawableByColorRes(getContext(), checkmark, Colors.white);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{selectDrawable, drawable});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int i1 = DensityUtils.dp2px(5f);
                // Insets layer 1, the checkmark, by 5dp on every side. On a 24dp view the mark is
                // drawn in the middle 14dp.
                layerDrawable.setLayerInset(1, i1, i1, i1, i1);
            }

            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first matching entry, and the empty state set matches
            // everything. The selected entry must therefore be added first.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, layerDrawable);
            stateListDrawable.addState(new int[]{}, unSelectDrawable);
            setImageDrawable(stateListDrawable);
            // Every attribute has been read above, so the TypedArray can be released.
            typedArray.recycle();
        }
    }

}
