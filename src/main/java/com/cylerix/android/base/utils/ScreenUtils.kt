package com.cylerix.android.base.utils

import android.content.Context
import android.content.res.Resources

/**
 * Screen size in pixels. Without a Context the system display metrics are used; they give the
 * size of the app's usable display area, not counting bars the system keeps for itself.
 */
object ScreenUtils {

    @JvmStatic
    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    /** dp to pixels, rounded to the nearest pixel. */
    @JvmStatic
    fun dp2px(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
