package com.cylerix.android.base.coustom

import android.content.Context
import android.content.res.Resources

/**
 * dp to pixels, rounded to the nearest pixel. Without a Context the system density is used.
 * dp, dp2px and dpToPx are the same conversion under the names the callers use.
 */
object DensityUtils {

    @JvmStatic
    fun dp(dp: Float): Int {
        return dp2px(dp)
    }

    @JvmStatic
    fun dp2px(dp: Float): Int {
        return toPx(dp, Resources.getSystem().displayMetrics.density)
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int {
        return dp2px(dp)
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int {
        return toPx(dp, context.resources.displayMetrics.density)
    }

    private fun toPx(dp: Float, density: Float): Int {
        return (dp * density + 0.5f).toInt()
    }
}
