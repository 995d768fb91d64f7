package lib.common.base.locale;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Right-to-left checks for the current locale.
 */
public class RtlUtils {

    /** True when the default locale's script runs right to left (Arabic, Hebrew, Persian ...). */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
