/*
 * The same List<Record> type capture, used by Gson when reading the redo list.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.database.Record
import com.google.gson.reflect.TypeToken

class RedoRecordListTypeToken : TypeToken<List<Record>?>()
