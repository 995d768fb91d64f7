/*
 * Parcelable wrapper around one ConfigModel, passable between Android components.
 */
package com.cylerix.android.booming.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Config(val nor_config: ConfigModel) : Parcelable
