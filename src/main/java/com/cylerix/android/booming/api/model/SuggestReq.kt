/*
 * Holds a single non-null name string, compared by value as a data class.
 */
package com.cylerix.android.booming.api.model

data class SuggestReq(var name:String)
