/*
 * Maps an AroundMeZone.Tod into TodZoneInfo, using Android resources for the duration text and
 * fallback colors, and a brands map to find the operator.
 */
package com.`is`.android.data.zone

import android.content.res.Resources
import com.calberio.core.util.date.CoreFormatTools
import com.calberio.design.R
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.zone.AroundMeZone
import com.`is`.android.sharedextensions.parseColor

fun AroundMeZone.Tod.toZoneTod(
    res: Resources,
    brands: Map<String, AppNetwork.Operator>
): TodZoneInfo {
    return TodZoneInfo(
        id = id,
        name = name,
        description = description,
        reservationDuration = durationBeforeBooking?.let { duration->
            CoreFormatTools.formatDurationToDisplay(duration.toLong(), res).toString()
        },
        zoneColor = zoneColor.parseColor(res.getColor(R.color.mode_tod)),
        fillColor = fillColor.parseColor(res.getColor(R.color.mode_tod)),
        primaryAction = typeActions.firstOrNull { it.type == Action.Type.PRIMARY },
        secondaryActions = typeActions.filter { it.type == Action.Type.SECONDARY },
        tertiaryAction = typeActions.firstOrNull { it.type == Action.Type.TERTIARY },
        coordinates = coordinates,
        operator = operatorId?.let { operatorId -> brands[operatorId] },
    )
}
