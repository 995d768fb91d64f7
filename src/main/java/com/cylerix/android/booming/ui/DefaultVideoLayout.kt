/*
 * Shows the activity's default video layout and refills its default adapter with the current
 * preview list.
 */
package com.cylerix.android.booming.ui

import android.widget.LinearLayout
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.util.show

internal fun showDefaultVideoLayout(activity: MediaSelectorActivity) {
    val mDefaultLayout = activity.findViewById<LinearLayout>(ViewIds.layout_default_video)
    mDefaultLayout.show()
    val defaultAdapter = MediaSelectorActivity.getDefaultAdapter(activity)
    // A null adapter only skips the refill; the layout is still shown.
    defaultAdapter?.setList(MediaSelectorActivity.getPreviewList(activity))
}
