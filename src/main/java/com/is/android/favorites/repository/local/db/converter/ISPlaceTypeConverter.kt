/*
 * Room type converters that store a favourite place's ISPlace as a JSON string. hasSamePoi
 * searches that text, so the place id must stay in it.
 */
package com.`is`.android.favorites.repository.local.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.`is`.android.favorites.domain.ISPlace

object ISPlaceTypeConverter {

    private val gson = Gson()

    @TypeConverter
    @JvmStatic
    fun toISPlace(dbValue: String): ISPlace = gson.fromJson(dbValue, ISPlace::class.java)

    @TypeConverter
    @JvmStatic
    fun toJsonISPlace(place: ISPlace): String = gson.toJson(place)
}
