/*
 * Sets or returns drawable resources tinted with one colour, given either as a packed ARGB value
 * or as a colour resource ID. The ImageView setters load the drawable in the view's own context,
 * and the ColorRes variants resolve the resource to a colour first, so every path ends in
 * tintedDrawableByColor.
 */
package lib.common.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawable resources with one colour. Each call tints its own mutated copy, so other users
 * of the same resource keep their colour.
 */
public class TintHelper {

    public static void setTintedImageByColor(ImageView imageView, @DrawableRes int res, @ColorInt int color) {
        imageView.setImageDrawable(tintedDrawableByColor(imageView.getContext(), res, color));
    }

    public static void setTintedImageByColorRes(ImageView imageView, @DrawableRes int res, @ColorRes int color) {
        imageView.setImageDrawable(tintedDrawableByColorRes(imageView.getContext(), res, color));
    }

    public static Drawable tintedDrawableByColor(Context context, @DrawableRes int res, @ColorInt int color) {
        // DrawableCompat.wrap lets setTint work on old API levels by returning a wrapper there, so
        // the drawable returned may not be the object getDrawable gave.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, res).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * The colour is resolved against this context's theme, so a themed colour state list gives its
     * default colour.
     */
    public static Drawable tintedDrawableByColorRes(Context context, @DrawableRes int res, @ColorRes int color) {
        return tintedDrawableByColor(context, res, ContextCompat.getColor(context, color));
    }
}
