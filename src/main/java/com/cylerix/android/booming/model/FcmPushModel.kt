/*
 * Push token payload; is_enterprise defaults to 0, type to 1.
 */
package com.cylerix.android.booming.model

data class FcmPushModel(var token: String, var is_enterprise: Int = 0, var type: Int = 1)
