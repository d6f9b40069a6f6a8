/*
 * Copies the new* edits of newPlace onto the receiver and returns it, or returns null with nothing
 * changed when newPlace.hasChanged() is false.
 */
package com.`is`.android.domain.network.location

import com.calberio.instantbase.model.Place

fun Place.createNewPlace(newPlace: Place): Place? {
    if (!newPlace.hasChanged()) {
        return null
    }
    type = newPlace.newtype ?: type
    // Uses the already-updated type as the prefix, and an empty newid keeps the old id.
    id = newPlace.newid?.let { if (it.isEmpty()) id else "$type|${newPlace.newid}" } ?: id
    name = newPlace.newname ?: name
    // A value of 0.0 counts as unset, so the old coordinate is kept.
    lat = (if (newPlace.newlat == 0.0) lat else newPlace.newlat)
    lon = if (newPlace.newlon == 0.0) lon else newPlace.newlon
    city = newPlace.newcity ?: city
    postCode = newPlace.postCode ?: postCode
    return this
}
