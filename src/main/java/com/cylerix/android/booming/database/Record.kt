/*
 * Plain value holder pairing an action code and index with JSON text.
 */
package com.cylerix.android.booming.database

data class Record(
    var action: Int,
    var index: Int,
    var historyJson: String
)
