/*
 * Shows the default-video layout and refills the activity's default adapter with its
 * defaultMediaList; a null adapter skips the refill.
 */
package com.cylerix.android.booming.ui

import android.widget.LinearLayout
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.util.show

internal fun showDefaultLayout(
    activity: MediaSelectorV2Activity,
) {
    activity.findViewById<LinearLayout>(ViewIds.layout_default_video)
        .show()

    activity.defaultAdapter?.setList(
        activity.defaultMediaList
    )
}
