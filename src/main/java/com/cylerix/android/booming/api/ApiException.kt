/*
 * Exception carrying a nullable numeric code beside its message.
 */
package com.cylerix.android.booming.api

class ApiException(val code: Int?, private val msg: String) : Exception(msg)
