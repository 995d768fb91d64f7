/*
 * Opens VipFragment on the activity's fragment manager from settings, with bottom slide animations
 * and "Setting" as the source argument.
 */
package com.cylerix.android.booming.ui.setting

import android.view.View
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.UserPowerModel
import com.cylerix.android.booming.ui.VipFragment

internal class VipClickListener(private val model: UserPowerModel, private val fragment: SetFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only packageStatus 8 changes anything, using the tag "vipFragment_expire"; 0 and every
        // other value open with the same "VipFragment" tag.
        when (model.packageStatus) {
            0 -> VipFragment().show(fragment.activityFragmentManager, "VipFragment", "Setting", R.anim.in_bottom, R.anim.out_bottom)
            8 -> {
                VipFragment().show(fragment.activityFragmentManager, "vipFragment_expire", "Setting", R.anim.in_bottom, R.anim.out_bottom)
            }
            else -> VipFragment().show(fragment.activityFragmentManager, "VipFragment", "Setting", R.anim.in_bottom, R.anim.out_bottom)
        }
    }
}
