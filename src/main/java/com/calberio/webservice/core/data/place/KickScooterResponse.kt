/*
 * Converts a kick-scooter station response into Place.KickScooterStation, including its docks and
 * the actions at both station and dock level. Station-level required fields throw on null. Each
 * dock is converted inside its own try, so a bad dock is logged and skipped. Vehicle, dock and
 * capacity counts the response omits become -1.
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
 * Station actions receive the station id with no vehicleId. Each dock's actions reuse the same
 * operatorId and station id, add the dock's vehicleId, and use a POI without a gisTypeId.
 */
internal fun KickScooterStationResponse.toKickScooterStation() = Place.KickScooterStation(
    id = id!!,
    gisTypeId = gisTypeId,
    latLng = LatLng(lat!!, lon!!),
    distance = distance,
    name = name!!,
    operatorId = operatorId,
    vehicleCount = vehicles ?: -1,
    availableDocksCount = availableDocks ?: -1,
    capacity = capacity ?: -1,
    description = description,
    actions = actions.toPlaceTypeAction(
        parentId = id,
        brandId = operatorId,
        id = id,
        poi = Poi(
            name = name,
            latLng = LatLng(lat, lon),
            id = gisTypeId ?: id
        ),
        taggingInfo = TaggingInfo(Modes.KICKSCOOTER.mode, isFreeFloatingVehicle = false, geo = LatLng(lat, lon))
    ),
    docks = docks.mapNotNull { dock ->
        try {
            // A dock is dropped when dockId, dockName or status is null, or when the
            // setNullIfBlank result for vehicleId is null. It is also dropped when status is not
            // an exact Dock.Status constant name. chargeLevel stays null if battery is absent.
            Place.KickScooterStation.Dock(
                dockId = dock.dockId!!,
                dockNumber = dock.dockName!!,
                vehicleId = dock.vehicleId.setNullIfBlank()!!,
                vehicleName = dock.vehicleName.setNullIfBlank(),
                chargeLevel = dock.battery?.percentage,
                charging = dock.charging,
                secured = dock.secured,
                status = Place.KickScooterStation.Dock.Status.valueOf(dock.status!!),
                actions = dock.actions.toPlaceTypeAction(
                    brandId = operatorId,
                    parentId = id,
                    id = dock.vehicleId.setNullIfBlank()!!,
                    poi = Poi(
                        name = name,
                        latLng = LatLng(lat, lon)
                    ),
                )
            )
        } catch (e: Exception) {
            // The log records the dock response class name, or "Unknown", together with the raw
            // dock and the wrapped exception.
            Timber.parser(KickScooterStationResponse.DockResponse::class.simpleName ?: "Unknown", dock, Exception(e))
            null
        }
    },
)
