/*
 * Room type converters that store a favourite schedule's ISSchedule as a JSON string. The DAO
 * keeps one instance.
 */
package com.`is`.android.favorites.repository.local.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.`is`.android.favorites.domain.schedule.ISSchedule

class ISScheduleTypeConverter {

    private val gson = Gson()

    @TypeConverter
    fun toISSchedule(dbValue: String): ISSchedule = gson.fromJson(dbValue, ISSchedule::class.java)

    @TypeConverter
    fun toJsonISSchedule(schedule: ISSchedule): String = gson.toJson(schedule)
}
