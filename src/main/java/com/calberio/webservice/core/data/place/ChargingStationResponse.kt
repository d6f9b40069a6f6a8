/*
 * Turns charging-station responses into Place.ChargingStation models, converting each EVSE and
 * then each of its connectors. Station-level required fields are asserted with !!, so a missing
 * id, lat, lon or name makes the whole conversion throw to the caller. Child items are handled
 * more leniently: an EVSE or connector that throws is logged through Timber.parser and left out,
 * so one bad entry never discards its parent.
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
 * The POI's gisTypeId falls back to the station id. availableEvses becomes -1 and isOnline becomes
 * false when the response omits those values.
 */
internal fun ChargingStationResponse.toChargingStation() = Place.ChargingStation(
    id = id!!,
    gisTypeId = gisTypeId,
    latLng = LatLng(lat!!, lon!!),
    distance = distance,
    name = name.setNullIfBlank()!!,
    operatorId = operatorId,
    evses = evses.mapNotNull { evse ->
        try {
            // Any exception from toEvse is caught here, including a failed !! or valueOf inside
            // it, so only this EVSE is lost.
            evse.toEvse()
        } catch (e: Exception) {
            Timber.parser(ChargingStationResponse.EvseResponse::class.simpleName ?: "Unknown", evse, Exception(e))
            null
        }
    },
    actions = actions.toPlaceTypeAction(
        brandId = operatorId,
        id = id,
        poi = Poi(
            name = name!!,
            latLng = LatLng(lat, lon),
            id = gisTypeId ?: id
        ),
        taggingInfo = TaggingInfo(Modes.PARK.mode, isFreeFloatingVehicle = false, geo = LatLng(lat, lon))
    ),
    description = description,
    isOnline = realTime ?: false,
    capacity = capacity,
    availableEvses = availability ?: -1
)

/**
 * A missing id still throws, but a capability string that is not an exact constant name is
 * skipped. A null or unmatched status becomes UNKNOWN.
 */
internal fun ChargingStationResponse.EvseResponse.toEvse() = Place.ChargingStation.Evse(
    id = id!!,
    capabilities = capabilities.mapNotNull { capability ->
        try {
            // Enum valueOf is case-sensitive, so "fast" would not match a constant named FAST.
            Place.ChargingStation.Evse.Capabilities.valueOf(capability)
        } catch (e: Exception) {
            Timber.parser(String::class.simpleName ?: "Unknown", capability, Exception(e))
            null
        }
    },
    status = runCatching { Place.ChargingStation.Evse.Status.valueOf(status!!) }.getOrDefault(Place.ChargingStation.Evse.Status.UNKNOWN),
    connectors = connectors.mapNotNull { connector ->
        try {
            // A failing connector is logged and omitted, and the EVSE keeps its remaining
            // connectors.
            connector.toConnector()
        } catch (e: Exception) {
            Timber.parser(ChargingStationResponse.EvseResponse.ConnectorReponse::class.simpleName ?: "Unknown", connector, Exception(e))
            null
        }
    }
)

/**
 * Every field is required, so a null, or a standard or powerType string that is not an exact
 * constant name, throws and toEvse drops this connector.
 */
internal fun ChargingStationResponse.EvseResponse.ConnectorReponse.toConnector() = Place.ChargingStation.Evse.Connector(
    id = id!!,
    power = power!!,
    standard = Place.ChargingStation.Evse.Connector.Standard.valueOf(standard!!),
    type = Place.ChargingStation.Evse.Connector.PowerType.valueOf(powerType!!)
)
