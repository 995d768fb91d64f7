/*
 * An image view that draws a round select control with a StateListDrawable. When selected, it
 * shows a filled rounded shape with a white circle inside; otherwise it shows a rounded outline
 * with no fill. The b11_3_size attribute drives both the corner radius and the inset of the inner
 * circle.
 */
package com.cylerix.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import lib.common.base.Colors;
import lib.common.base.Styleables;
import com.cylerix.android.base.coustom.DensityUtils;

public class CommonB11_3 extends AppCompatImageView {
    public CommonB11_3(@NonNull Context context) {
        super(context);
    }

    public CommonB11_3(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public CommonB11_3(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            @SuppressLint("CustomViewStyleable") TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleables.CommonB11_3);
            // Size in pixels, default 24dp. The inset math below treats the drawable as size by
            // size.
            int size = typedArray.getDimensionPixelSize(Styleables.CommonB11_3_b11_3_size, DensityUtils.dp2px(24f));
            // The radius comes from passing half of size through dp2px. GradientDrawable caps
            // radii at half the shorter side, so an oversized value still gives a fully round
            // shape.
            int round = DensityUtils.dp2px(size / 2);
            GradientDrawable unSelectDrawable = new GradientDrawable();
            unSelectDrawable.setShape(GradientDrawable.RECTANGLE);
            unSelectDrawable.setCornerRadius(round);
            int color = typedArray.getColor(Styleables.CommonB11_3_b11_3_unSelect_color, ContextCompat.getColor(getContext(), Colors.c4));
            int stroke = typedArray.getDimensionPixelSize(Styleables.CommonB11_3_b11_3_unSelect_stroke, DensityUtils.dp2px(2f));
            // The unselected state gets a stroke but no fill color.
            unSelectDrawable.setStroke(stroke, color);

            GradientDrawable selectDrawable = new GradientDrawable();
            selectDrawable.setShape(GradientDrawable.RECTANGLE);
            selectDrawable.setCornerRadius(round);
            int selectColor = typedArray.getColor(Styleables.CommonB11_3_b11_3_Select_color, ContextCompat.getColor(getContext(), Colors.c5));
            selectDrawable.setColor(selectColor);

            GradientDrawable whiteDrawable = new GradientDrawable();
            whiteDrawable.setShape(GradientDrawable.OVAL);
            // The inner dot is an oval filled with opaque white, drawn above the select fill as
            // layer 1.
            whiteDrawable.setColor(Color.WHITE);

            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{selectDrawable, whiteDrawable});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This inset leaves an 8dp circle centered in the layer. Where dp2px(8f) is 24 and
                // size is 72, i1 is (72 - 24) / 2 = 24 per side, leaving a 24-pixel dot.
                int i1 = (size - DensityUtils.dp2px(8f)) / 2;
                layerDrawable.setLayerInset(1, i1, i1, i1, i1);
                layerDrawable.setLayerGravity(1, Gravity.CENTER);
            }

            StateListDrawable stateListDrawable = new StateListDrawable();
            // The first match wins, so state_selected goes before the empty set that matches every
            // state.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, layerDrawable);
            stateListDrawable.addState(new int[]{}, unSelectDrawable);
            setImageDrawable(stateListDrawable);
            // Every attribute has been read, so the TypedArray can be released.
            typedArray.recycle();
        }
    }

}
