/*
 * Converts a free-floating vehicle response into Place.FreeFloatingVehicle and builds its actions
 * around a POI and tagging info. Nothing here catches exceptions, so a missing id, lat, lon or
 * type fails the whole conversion, and so does a type that is not an exact Modes constant name.
 */
package com.calberio.webservice.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.sharedextensions.setNullIfBlank

/**
 * The POI name falls back from name to address to id, so it always ends up set. The model's type
 * uses an empty string when name is null. The nullable flags default to false when absent.
 */
internal fun FreeFloatingVehicleResponse.toFreeFloatingVehicle() = Place.FreeFloatingVehicle(
    id = id!!,
    gisTypeId = gisTypeId,
    latLng = LatLng(lat!!, lon!!),
    distance = distance,
    name = name.orEmpty(),
    operatorId = operatorId,
    actions = actions.toPlaceTypeAction(
        id = id,
        brandId = operatorId,
        poi = Poi(
            name = name ?: address ?: id,
            address = address,
            latLng = LatLng(lat, lon),
            id = gisTypeId ?: id
        ),
        taggingInfo = TaggingInfo(
            mode = this.type,
            isFreeFloatingVehicle = true,
            geo = LatLng(lat, lon)
        )
    ),
    mode = Modes.valueOf(type!!),
    description = description,
    batteryLevel = batteryLevel,
    autonomy = autonomy,
    address = address.setNullIfBlank(),
    city = city,
    plateNumber = plateNumber.setNullIfBlank(),
    isReserved = isReserved ?: false,
    fare = fare,
    isDisabled = isDisabled ?: false,
    isLocked = isLocked ?: false,
)
