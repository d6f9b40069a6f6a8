/*
 * Converts an AroundMeZone into a list ZoneItem. It splits the zone's actions by type, picks the
 * filter categories that apply to the zone's subtype, and passes both to the converter for that
 * subtype.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity.zone

import android.content.res.Resources
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.zone.AroundMeZone

fun AroundMeZone.toZoneItem(
    resources: Resources,
    operators: Map<String, AppNetwork.Operator>,
    proximities: List<ProximityFilters>
): ZoneItem {

    // A null typeActions gives no primary or tertiary action and no secondaries. Only the first
    // primary and the first tertiary action are kept.
    val actionPrimary = typeActions?.find { it.type == Action.Type.PRIMARY }
    val actionSecondaries = typeActions?.filter { it.type == Action.Type.SECONDARY } ?: emptyList()
    val actionTertiary = typeActions?.find { it.type == Action.Type.TERTIARY }

    val actions = Triple(actionPrimary, actionSecondaries, actionTertiary)

    val categories = when (this) {
        is AroundMeZone.Tod -> this.getZoneCategories(proximities)
        is AroundMeZone.DisruptionPlace -> this.getZoneCategories(proximities)
    }

    // operators[operatorId] is null when no operator has that id, and it is passed on as null.
    return when (this) {
        is AroundMeZone.Tod -> this.toZoneTod(resources, operators[operatorId], actions, categories)
        is AroundMeZone.DisruptionPlace -> this.toDisruptionPlace(categories)
    }
}

private fun AroundMeZone.Tod.getZoneCategories(
    proximities: List<ProximityFilters>
): List<ProximityFilters.Category> = filterProximityInstance<ProximityFilters.Type.TodZone>(proximities)

private fun AroundMeZone.DisruptionPlace.getZoneCategories(
    proximities: List<ProximityFilters>
): List<ProximityFilters.Category> = filterProximityInstance<ProximityFilters.Type.DisruptionPlace>(proximities)

/**
 * A filter contributes its category when any of its types is a T. For example, filters A (types:
 * TodZone) and B (types: DisruptionPlace) give only A's category for a Tod zone.
 */
private inline fun <reified T> AroundMeZone.filterProximityInstance(proximities: List<ProximityFilters>): List<ProximityFilters.Category> =
    proximities.mapNotNull { proximityFilter ->
        if (proximityFilter.types.filterIsInstance<T>().isNotEmpty()) proximityFilter.category
        else null
    }
