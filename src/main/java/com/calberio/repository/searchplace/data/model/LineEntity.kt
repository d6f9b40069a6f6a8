/*
 * A line serving a place of the search history, as stored in the table SearchPlaceLine (one row per
 * place and line), and its conversions from and to the core Line. A stored mode that is no longer
 * known throws, which the place mapping logs and skips.
 */
package com.calberio.repository.searchplace.data.model

import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes

data class LineEntity(
    val placeId: String,
    val id: String,
    val operatorId: String,
    val sName: String,
    val lName: String?,
    val mode: String,
    val color: String,
    val textColor: String?,
    val imageName: String?,
    val imageTimestamp: String?,
)

/** A place's stored row with its lines. */
data class PlaceWithLines(val place: PlaceEntity, val lines: List<LineEntity>)

internal fun LineEntity.toLine() = Line(
    operatorId = operatorId,
    id = id,
    sName = sName,
    lName = lName,
    imageTimestamp = imageTimestamp,
    imageName = imageName,
    mode = requireNotNull(Modes.fromEnumNullable(mode)) { "unknown mode $mode" },
    color = color,
    textColor = textColor,
    scheduleSearchModes = emptyList(),
    favoriteModes = emptyList(),
    codes = emptyList(),
    hasTwitter = false,
    hasVehicleMonitoring = false,
    mobilityFacility = null,
    scholar = null,
)

/** The place id is filled in by the DAO when the place is saved. */
internal fun Line.toLineEntity() =
    LineEntity("", id, operatorId, sName, lName, mode.mode, color, textColor, imageName, imageTimestamp)
