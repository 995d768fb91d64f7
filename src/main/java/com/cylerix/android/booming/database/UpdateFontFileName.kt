/*
 * Pairs a row id with a font file name that may be null.
 */
package com.cylerix.android.booming.database

data class UpdateFontFileName(val id:Int, var fileName:String?)
