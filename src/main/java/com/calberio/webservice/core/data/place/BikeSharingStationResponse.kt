/*
 * Turns a bike sharing station response into Place.BikeSharingStation, including its per-dock
 * entries. Station fields are mapped first: missing counters become -1, and missing required
 * fields throw. Each dock is then converted on its own, and a dock that fails is logged and
 * dropped so that one bad dock does not lose the whole station.
 */
package com.calberio.webservice.core.data.place

import com.calberio.log.Timber
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.`is`.android.sharedextensions.setNullIfBlank

/**
 * bikes, stands, capacity, ebikes and booked all use -1 when absent, and status falls back to the
 * string OFFLINE.
 */
fun BikeSharingStationResponse.toBikeSharingStation(): Place.BikeSharingStation {
    return Place.BikeSharingStation(
        id = id!!,
        gisTypeId = gisTypeId,
        latLng = LatLng(latitude = lat!!, longitude = lon!!),
        distance = distance,
        name = name!!,
        description = description,
        operatorId = operatorId,
        bikes = bikes ?: -1,
        stands = stands ?: -1,
        capacity = capacity ?: -1,
        ebikes = eBikes ?: -1,
        mechanicalBikes = mechanicalBikes ?: -1,
        actions = actions.toPlaceTypeAction(
            parentId = id,
            id = id,
            brandId = operatorId,
            poi = Poi(
                latLng = LatLng(latitude = lat!!, longitude = lon!!),
                id = gisTypeId ?: id,
                name = name
            ),
            taggingInfo = TaggingInfo(
                mode = Modes.BIKESHARINGSTATION.mode,
                false,
                geo = LatLng(
                    latitude = lat!!,
                    longitude = lon!!
                )
            )
        ),
        status = status ?: "OFFLINE",
        docks = docks.mapNotNull { dock ->
            // Malformed docks are logged and skipped
            try {
                // dockId, dockName and status must be present. Status must also exactly match a
                // Dock.Status constant name, because valueOf throws IllegalArgumentException
                // otherwise. Dock actions reuse the station id and operator, with the raw dock
                // bikeId as vehicle id, and their POI carries no geometry id.
                Place.BikeSharingStation.Dock(
                    id = dock.dockId!!,
                    name = dock.dockName!!,
                    bikeId = dock.bikeId.setNullIfBlank(),
                    bikeName = dock.bikeName.setNullIfBlank(),
                    charging = dock.charging,
                    secured = dock.secured,
                    batteryPercentage = dock.battery?.percentage,
                    status = Place.BikeSharingStation.Dock.Status.valueOf(dock.status!!),
                    actions = dock.actions.toPlaceTypeAction(
                        parentId = id,
                        id = dock.bikeId,
                        brandId = operatorId,
                        poi = Poi(
                            latLng = LatLng(latitude = lat!!, longitude = lon!!),
                            name = name
                        )
                    )
                )
            } catch (e: Exception) {
                // The dock's own response object goes to the parser log under its class name, or
                // under Unknown if there is none.
                Timber.parser(
                    BikeSharingStationResponse.DockResponse::class.simpleName ?: "Unknown",
                    dock,
                    Exception(e)
                )
                // Returning null lets mapNotNull drop this dock, so with three docks and one bad
                // status the station keeps two.
                null
            }
        },
        fare = fare
    )
}
