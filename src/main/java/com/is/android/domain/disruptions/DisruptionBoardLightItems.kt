/*
 * Turns an entry of the light disruption board (its texts, dates and the ids of its lines) into
 * a LinesDisruption that the board's rows show, with the lines of the network that it names
 * (lines not among them are left out, their ids stay).
 */
package com.`is`.android.domain.disruptions

import com.calberio.instantbase.model.line.Line
import com.calberio.model.core.data.disruptions.DisruptionBoardLight

fun DisruptionBoardLight.Item.toLinesDisruption(allLines: List<Line>): LinesDisruption = LinesDisruption(
    id = id,
    title = title,
    category = category.orEmpty(),
    criticity = criticity.orEmpty(),
    startValidity = startValidity,
    endValidity = endValidity,
    lineIds = lineIds,
    lines = lineIds.mapNotNull { lineId -> allLines.firstOrNull { it.id == lineId } }
)
