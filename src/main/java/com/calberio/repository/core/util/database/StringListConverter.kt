/*
 * Room type converters that store a list of strings as one JSON array text and read it back; an
 * empty or missing text reads as an empty list.
 */
package com.calberio.repository.core.util.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListConverter {

    private val gson = Gson()
    private val listType = object : TypeToken<List<String>>() {}.type

    @TypeConverter
    fun toString(list: List<String>?): String = gson.toJson(list.orEmpty())

    @TypeConverter
    fun toStringList(value: String?): List<String> =
        if (value.isNullOrBlank()) emptyList() else gson.fromJson(value, listType)
}
