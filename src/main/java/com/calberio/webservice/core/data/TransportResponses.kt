/*
 * The line and stop parts of the InstantCore answers, as Gson reads them: codes, accessibility,
 * disruption summary, line documents, sub-network, the minimal stop points of a line, stop areas
 * and stop points. toLine and toStopArea map them onto the models; a missing required field
 * throws, and the callers drop that item.
 */
package com.calberio.webservice.core.data

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.transport.Code
import com.calberio.model.core.data.transport.Direction
import com.calberio.model.core.data.transport.DisruptionLinkId
import com.calberio.model.core.data.transport.DisruptionRecap
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.LineFile
import com.calberio.model.core.data.transport.LineMobilityFacility
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.XLineInfos
import com.calberio.webservice.actions.data.ActionResponse
import com.calberio.webservice.actions.data.toPlaceTypeAction
import com.google.gson.annotations.SerializedName

/**
 * toLine keeps a code only when both type and value are present, as Code(type, value); a code
 * missing either is dropped without error, so a line's codes can be fewer than the codes sent.
 */
data class CodeResponse(
    @SerializedName("type") val type: String? = null,
    @SerializedName("value") val value: String? = null
)

/**
 * All four facilities are strings here, while StopPointResponse carries audio and visual
 * information as Booleans; toLine copies the four values unchanged, with no parsing, so nulls pass
 * through to the line.
 */
data class MobilityFacilitiesResponse(
    @SerializedName("audioInformation") val audioInformation: String? = null,
    @SerializedName("visualInformation") val visualInformation: String? = null,
    @SerializedName("suitableForWheelChairs") val suitableForWheelChairs: String? = null,
    @SerializedName("bikeOnBoard") val bikeOnBoard: String? = null
)

/**
 * Only the id is read: toLine wraps each present id in a DisruptionLinkId and drops entries whose
 * id is null, so the recap links to disruptions rather than holding them.
 */
data class DisruptionLinkResponse(
    @SerializedName("id") val id: String? = null
)

/**
 * toLine copies category and criticity as they are and filters both link lists by id; for example,
 * currents of three entries, one without an id, become two links, while futures is filtered on its
 * own.
 */
data class DisruptionListInfoResponse(
    @SerializedName("category") val category: String? = null,
    @SerializedName("criticity") val criticity: String? = null,
    @SerializedName("currents") val currents: List<DisruptionLinkResponse> = emptyList(),
    @SerializedName("futures") val futures: List<DisruptionLinkResponse> = emptyList()
)

/**
 * Used for both the map files and the schedule files of a line; toLine needs only the url, so a
 * file without one is left out, while a missing name or size stays null.
 */
data class LineFileResponse(
    @SerializedName("name") val name: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("sizeInKo") val sizeInKo: Int? = null
)

/**
 * toLine carries over only the name, as subNetworkName; the id is not read there, and a missing
 * sub-network or name leaves the line's subNetworkName null.
 */
data class SubNetworkResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null
)

/** A stop point of a line, with the direction it serves. */
data class StopPointMinimalResponse(
    @SerializedName("direction") val direction: String? = null,
    @SerializedName("id") val id: String? = null
)

/**
 * toStopArea requires id, name, lat and lon and throws on a null in any of them through the !!
 * operator; its lines are converted one by one, each failure caught and that line dropped, and its
 * mode is the first entry of modes that names a known Modes value.
 */
data class StopAreaResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("modes") val modes: List<String> = emptyList(),
    @SerializedName("lines") val lines: List<LineResponse> = emptyList(),
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
)

/**
 * Not mapped in this file; a stop point may nest its stop area, an opposite stop point of the same
 * type and its lines, each with their own actions, and the elevator key is spelled haselevator as
 * the JSON names it.
 */
data class StopPointResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("modes") val modes: List<String> = emptyList(),
    @SerializedName("city") val city: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("codes") val codes: List<CodeResponse> = emptyList(),
    @SerializedName("stopArea") val stopArea: StopAreaResponse? = null,
    @SerializedName("audioInformation") val audioInformation: Boolean? = null,
    @SerializedName("visualInformation") val visualInformation: Boolean? = null,
    @SerializedName("haselevator") val haselevator: Boolean? = null,
    @SerializedName("wheelchairBoarding") val wheelchairBoarding: Int? = null,
    @SerializedName("extid") val extid: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("lines") val lines: List<LineResponse> = emptyList(),
    @SerializedName("oppositeStopPoint") val oppositeStopPoint: StopPointResponse? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
)

/**
 * Requires id, short name, mode (a Modes name) and colour; the lists default to empty and the
 * social-network account is kept only when both its URL and name are there.
 */
fun LineResponse.toLine(): Line = Line(
    operatorId = operatorId.orEmpty(),
    id = id!!,
    sName = sName!!,
    lName = lName,
    imageTimestamp = imageTimestamp,
    imageName = imageName,
    mode = Modes.fromEnumNullable(mode) ?: throw IllegalArgumentException("Unknown mode $mode"),
    color = color!!,
    textColor = textColor,
    scheduleSearchModes = scheduleSearchModes,
    scheduleSearchMode = scheduleSearchMode,
    favoriteModes = favoriteModes,
    codes = codes.mapNotNull { code -> code.type?.let { type -> code.value?.let { Code(type, it) } } },
    hasTwitter = hasTwitter ?: false,
    xLineInfos = if (xUrl != null && xAccount != null) XLineInfos(xUrl, xAccount) else null,
    hasVehicleMonitoring = hasVehicleMonitoring ?: false,
    disruptions = disruptions?.let { recap ->
        DisruptionRecap(
            category = recap.category,
            criticity = recap.criticity,
            currents = recap.currents.mapNotNull { it.id?.let(::DisruptionLinkId) },
            futures = recap.futures.mapNotNull { it.id?.let(::DisruptionLinkId) }
        )
    },
    directions = directions.orEmpty().mapNotNull { direction ->
        val type = Direction.DirectionType.fromString(direction.direction) ?: return@mapNotNull null
        // A direction whose kind is missing or not recognised by DirectionType.fromString is
        // skipped; a missing display becomes an empty string, so only the kind can remove an
        // entry, and a null directions list is read as empty.
        Direction(direction.display.orEmpty(), type)
    },
    stopPointsMinimal = stopPointsMinimal.mapNotNull { stop ->
        val type = Direction.DirectionType.fromString(stop.direction) ?: return@mapNotNull null
        // The direction is checked first, so a stop with an unknown direction is dropped even if
        // it has an id, and a known direction with no id is dropped too; only both present give a
        // StopPointMinimal.
        stop.id?.let { Line.StopPointMinimal(type, it) }
    },
    mapFiles = mapFiles.mapNotNull { file -> file.url?.let { LineFile(file.name, it, file.sizeInKo) } },
    scheduleFiles = scheduleFiles.mapNotNull { file -> file.url?.let { LineFile(file.name, it, file.sizeInKo) } },
    subNetworkName = subNetwork?.name,
    mobilityFacility = mobilityFacilities?.let {
        // Arguments go by position in the order audio, visual, wheelchairs, bike, which must match
        // LineMobilityFacility's parameters; a missing facilities block leaves mobilityFacility
        // null rather than an object of nulls.
        LineMobilityFacility(it.audioInformation, it.visualInformation, it.suitableForWheelChairs, it.bikeOnBoard)
    },
    scholar = scholar
)

/** Requires id, name and position; lines that cannot be read are left out. */
fun StopAreaResponse.toStopArea(): Place.StopArea = Place.StopArea(
    id = id!!,
    gisTypeId = gisTypeId,
    latLng = LatLng(lat!!, lon!!),
    distance = distance,
    name = name!!,
    actions = actions.toPlaceTypeAction(
        parentId = id, id = id, brandId = operatorId,
        stopArea = Place.StopArea.StopAreaAction(id!!, name!!, LatLng(lat!!, lon!!))
    ),
    description = description,
    operatorId = operatorId,
    mode = modes.firstNotNullOfOrNull { Modes.fromEnumNullable(it) },
    city = city,
    lines = lines.mapNotNull { runCatching { it.toLine() }.getOrNull() }
)
