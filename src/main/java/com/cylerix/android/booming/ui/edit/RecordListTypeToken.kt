/*
 * Captures the List<Record> generic type so Gson can deserialize the undo history.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.database.Record
import com.google.gson.reflect.TypeToken

class RecordListTypeToken : TypeToken<List<Record>?>()
