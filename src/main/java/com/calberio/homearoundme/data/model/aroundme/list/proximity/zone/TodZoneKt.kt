/*
 * Turns an on-demand transport zone of the network into its around-me row: the zone's outline as
 * one polygon in the zone's colours (the mode colour when the network gives none), its name (the
 * operator's when the zone has none), the booking delay as a readable duration, and its position
 * at the centre of its outline.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity.zone

import android.content.res.Resources
import androidx.core.graphics.ColorUtils
import com.calberio.homearoundme.R
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.zone.AroundMeZone
import com.`is`.android.sharedextensions.parseColor

fun AroundMeZone.Tod.toZoneTod(
    resources: Resources,
    operator: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
): TodZone {
    val modeColor = resources.getColor(com.calberio.design.R.color.mode_tod, null)
    val stroke = zoneColor.parseColor(modeColor)
    val fill = fillColor?.parseColor(modeColor) ?: ColorUtils.setAlphaComponent(stroke, TOD_FILL_ALPHA)
    return TodZone(
        id = id,
        name = name ?: operator?.name ?: "",
        description = description,
        durationBeforeBooking = durationBeforeBooking?.let {
            resources.getQuantityString(R.plurals.around_me_tod_booking_minutes, it, it)
        },
        strokeColor = stroke,
        fillColor = fill,
        primaryAction = actions.first,
        secondaryActions = actions.second,
        infoAction = actions.third,
        categories = categories,
        brand = operator,
        shapes = listOf(ZoneShape.Polygon(points = coordinates, strokeColor = stroke, fillColor = fill)),
        distance = 0,
        latLng = LatLng(
            coordinates.map { it.latitude }.average().takeUnless { it.isNaN() } ?: 0.0,
            coordinates.map { it.longitude }.average().takeUnless { it.isNaN() } ?: 0.0
        ),
        fetchedMoreInfo = false,
    )
}

/** Alpha of a zone's fill when the network gives only its line colour. */
private const val TOD_FILL_ALPHA = 64
