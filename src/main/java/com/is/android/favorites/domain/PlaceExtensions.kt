/*
 * Converts between the favourites' ISPlace and the legacy network Place. fromISPlace copies id,
 * type name, name, position and city; toNewISPlace builds the ISPlace a changed place becomes,
 * taking each new* value the server's place check gave and keeping the old value where none was
 * given (an empty new id or a 0.0 coordinate counts as none).
 */
package com.`is`.android.favorites.domain

import com.calberio.instantbase.model.Place

object PlaceExtensions {

    @JvmStatic
    fun fromISPlace(isPlace: ISPlace): Place = Place().apply {
        id = isPlace.id
        type = isPlace.type?.name
        name = isPlace.name
        lat = isPlace.lat
        lon = isPlace.lon
        city = isPlace.city
    }

    @JvmStatic
    fun toNewISPlace(place: Place): ISPlace = ISPlace().apply {
        id = place.newid?.takeIf { it.isNotEmpty() } ?: place.id
        type = (place.newtype ?: place.type)?.let { name -> ISPlace.Type.values().firstOrNull { it.name == name } }
        name = place.newname ?: place.name
        lat = if (place.newlat == 0.0) place.lat else place.newlat
        lon = if (place.newlon == 0.0) place.lon else place.newlon
        city = place.newcity ?: place.city
    }
}
