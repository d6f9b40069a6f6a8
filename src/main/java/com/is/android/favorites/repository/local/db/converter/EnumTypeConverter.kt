/*
 * Room type converters that store enums as their name strings and read them back with valueOf.
 */
package com.`is`.android.favorites.repository.local.db.converter

import androidx.room.TypeConverter
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType

object EnumTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toISPlace(dbValue: String) = ISPlace.Type.valueOf(dbValue)

    @TypeConverter
    @JvmStatic
    fun toString(type: ISPlace.Type) = type.name

    @TypeConverter
    @JvmStatic
    fun toFavoriteType(dbValue: String) = FavoriteType.valueOf(dbValue)

    @TypeConverter
    @JvmStatic
    fun toString(type: FavoriteType) = type.name

    @TypeConverter
    @JvmStatic
    fun toFavoriteIcon(dbValue: String?): FavoritePlace.Icon {
        // Only HOME and WORK map back to their own icons. Any other value, including null, reads
        // as STAR, and a null icon is written as "STAR".
        return if (dbValue == "HOME" || dbValue == "WORK") FavoritePlace.Icon.valueOf(dbValue!!) else FavoritePlace.Icon.STAR
    }

    @TypeConverter
    @JvmStatic
    fun toString(icon: FavoritePlace.Icon?):String = icon?.name ?: "STAR"
}
