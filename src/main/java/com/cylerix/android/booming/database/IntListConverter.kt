/*
 * Room type converter that stores an Int list as JSON array text using Gson.
 */
package com.cylerix.android.booming.database

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class IntListConverter {
    @TypeConverter
    fun getListFromString(value: String): List<Int> {
        // The anonymous TypeToken subclass keeps the List<Int> element type, which Java erases at
        // runtime.
        val type = object : TypeToken<List<Int>>() {}.type
        return Gson().fromJson(value, type)
    }

    @TypeConverter
    fun listToString(list: List<Int>): String {
        return Gson().toJson(list)
    }
}
