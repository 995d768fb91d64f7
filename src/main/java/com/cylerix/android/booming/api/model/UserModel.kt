/*
 * Parcelable user record where every field has a default, so it can be built with no arguments.
 */
package com.cylerix.android.booming.api.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserModel(
        var head_img: String? = "",
        var new_user_flag: Int = 0,
        var account_type: Int = 0,
        var nick_name: String? = "",
        var uin: Long = 0
) : Parcelable
