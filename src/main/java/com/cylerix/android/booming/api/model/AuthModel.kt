/*
 * Holds login state: the token and its expiry times, user and power models, and a logged-in flag,
 * all defaulted.
 */
package com.cylerix.android.booming.api.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AuthModel(
        var token: String? = "",
        var token_expire_time: Long = 0,
        var user: UserModel? = null,
        var user_power: UserPowerModel? = null,
        var local_save_token_expire_time: Long = 0,
        var isLogined: Boolean = false
) :
        Parcelable
