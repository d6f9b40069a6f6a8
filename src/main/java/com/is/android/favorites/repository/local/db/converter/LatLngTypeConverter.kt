/*
 * Room type converters that store a LatLng as a JSON string.
 */
package com.`is`.android.favorites.repository.local.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.calberio.maps.model.LatLng
import org.koin.core.context.GlobalContext

object LatLngTypeConverter {

    /**
     * Gson is fetched from Koin's global container on the first conversion. Koin must therefore be
     * started with a Gson bound before any LatLng column is used.
     */
    private val gson: Gson by lazy {
        GlobalContext.get().get<Gson>()
    }

    @TypeConverter
    @JvmStatic
    fun toLatLnt(dbValue: String): LatLng {
        return gson.fromJson(dbValue, LatLng::class.java)
    }

    @TypeConverter
    @JvmStatic
    fun toString(latLng: LatLng): String {
        return gson.toJson(latLng)
    }
}
