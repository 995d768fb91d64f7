/*
 * Pairs an integer id with a mutable local path string as one plain data value.
 */
package com.cylerix.android.booming.database

data class UpdateFontPath(val id: Int, var localPath: String)
