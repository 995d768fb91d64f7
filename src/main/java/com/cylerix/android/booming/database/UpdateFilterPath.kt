/*
 * Pairs a row id with a local file path, both read-only.
 */
package com.cylerix.android.booming.database

data class UpdateFilterPath (val id:Int,val localPath:String)
