package lib.common.base.theme;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

/**
 * Reads colours the context's theme gives to attributes.
 */
public class ThemeUtils {

    /**
     * The colour the theme sets for attr, whether given as a colour or a colour resource; 0
     * (transparent) when the theme leaves it unset.
     */
    @ColorInt
    public static int getAttrColor(Context context, @AttrRes int attr) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attr});
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }
}
