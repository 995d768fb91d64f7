/*
 * Room type converter that stores a Record list as JSON text using Gson.
 */
package com.cylerix.android.booming.database

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HistoryListConverter {
    @TypeConverter
    fun getListFromString(value: String?): List<Record> {
        // A null or empty column reads back as an empty list instead of reaching Gson.
        if (value.isNullOrEmpty()) return arrayListOf()
        val type = object : TypeToken<List<Record>>() {}.type
        return Gson().fromJson(value, type)
    }

    @TypeConverter
    fun listToString(list: List<Record>): String {
        return Gson().toJson(list)
    }
}
