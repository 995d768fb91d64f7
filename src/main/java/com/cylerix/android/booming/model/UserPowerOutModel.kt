/*
 * Parcelable wrapper around one UserPowerModel, with its parceling code generated by @Parcelize.
 */
package com.cylerix.android.booming.model

import android.os.Parcelable
import com.cylerix.android.booming.api.model.UserPowerModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserPowerOutModel(
        var user_power:UserPowerModel
) : Parcelable
