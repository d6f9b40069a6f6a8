/*
 * Converts a domain charging-station place into the proximity list model, merging values from the
 * caller with values from the place. The JVM class name is fixed by the file annotation.
 */
@file:JvmName("ChargingStationKt")

package com.calberio.homearoundme.data.model.aroundme.list.proximity

import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Place

/**
 * The place's own distance wins over the `distance` argument. Socket standards from all connectors
 * are flattened and de-duplicated. Without a capacity, the count of all EVSEs is used instead,
 * so three EVSEs with two AVAILABLE gives 3. The triple is read in the order primary action,
 * secondary actions, info action.
 */
fun Place.ChargingStation.toChargingStation(
    distance: Int,
    brand: AppNetwork.Operator?,
    actions: Triple<Action?, List<Action>, Action?>,
    categories: List<ProximityFilters.Category>,
    fetchedMoreInfo: Boolean
): ChargingStation = ChargingStation(
    id = id,
    distance = this.distance ?: distance,
    latLng = latLng,
    name = name,
    availableSockets = evses.map { it.connectors.map { it.standard } }.flatten().toSet(),
    availability = availableEvses,
    capacity = capacity ?: evses.size,
    brand = brand,
    primaryAction = actions.first,
    secondaryActions = actions.second,
    infoAction = actions.third,
    categories = categories,
    fetchedMoreInfo = fetchedMoreInfo,
    description = description,
    realTime = isOnline,
)
