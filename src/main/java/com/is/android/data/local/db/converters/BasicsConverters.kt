/*
 * Room type converters for the recent-schedules tables: a list of strings (the modes of a stop)
 * kept as one comma-separated text; an empty text reads as an empty list.
 */
package com.`is`.android.data.local.db.converters

import androidx.room.TypeConverter

class BasicsConverters {

    @TypeConverter
    fun StringListToString(list: List<String>?): String = list.orEmpty().joinToString(",")

    @TypeConverter
    fun stringToStringList(value: String?): ArrayList<String> =
        ArrayList(value?.split(",")?.filter { it.isNotBlank() }.orEmpty())
}
