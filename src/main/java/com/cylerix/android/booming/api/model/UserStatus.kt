/*
 * Holds five integer status values, each defaulting to zero, and can be passed between Android
 * components as a Parcelable.
 */
package com.cylerix.android.booming.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserStatus(var signOut: Int = 0, var extend_limit: Int = 0, var keep: Int = 0, var pause: Int = 0, var cancel: Int = 0) : Parcelable
