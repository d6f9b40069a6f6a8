/*
 * Converts a domain Place into the ProximityItem shown in the around-me list. toProximityItem
 * looks up the place's operator by brandId and splits its typed actions into one primary action, a
 * list of secondary actions and one tertiary action. It also works out which configured proximity
 * categories the place belongs to, then passes all of this to a per-subtype builder. Category
 * matching runs in two stages: getPlaceCategories picks the filter Type class for the subtype, and
 * filterProximityInstance keeps each filter that contains a matching instance. ExternalLocation is
 * rejected in both stages with UnsupportedOperationException.
 */
package com.calberio.homearoundme.data.model.aroundme.list.proximity

import android.content.res.Resources
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.homearoundme.domain.toLineStopArea
import com.calberio.homearoundme.domain.toLineStopPoint
import com.calberio.homearoundme.domain.toPointOfInterest
import com.calberio.homearoundme.domain.toPointOfSale
import com.calberio.homearoundme.domain.toRideSharingAd
import com.calberio.homearoundme.domain.toRideSharingStation
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Place

/**
 * Every builder gets distance unchanged. Only the BikePark and RideSharingAd builders use
 * resources, and only the charging station, car sharing station and park builders receive
 * fetchedMoreInfo.
 */
fun Place.toProximityItem(
    resources: Resources,
    operators: Map<String, AppNetwork.Operator>,
    proximities: List<ProximityFilters>,
    distance: Int,
    fetchedMoreInfo: Boolean = false,
): ProximityItem {
    // Null when operators has no entry for operatorId; builders receive the nullable value as is.
    val operator = operators[operatorId]
    val allActions: List<Action>? = actions
    // When typeActions is null, the primary and tertiary actions are null and the secondary list
    // is empty. If several actions share the PRIMARY or TERTIARY type, only the first in list
    // order is kept.
    val primaryAction = allActions?.find { it.type == Action.Type.PRIMARY }
    val secondaryActions = allActions?.filter { it.type == Action.Type.SECONDARY } ?: emptyList()
    val tertiaryAction = allActions?.find { it.type == Action.Type.TERTIARY }
    // Bundled so each builder takes all three action slots as one argument.
    val triple = Triple(primaryAction, secondaryActions, tertiaryAction)

    val categories = getPlaceCategories(proximities)

    // The when covers every Place subtype, so a new subtype must be added both here and in
    // getPlaceCategories. StopPointWithSchedules and StopPoint share one builder.
    return when (this) {
        is Place.ChargingStation -> toChargingStation(distance, operator, triple, categories, fetchedMoreInfo)
        is Place.CarSharingStation -> toCarSharingStation(this, distance, operator, triple, categories, fetchedMoreInfo)
        is Place.BikePark -> toBikePark(this, resources, distance, operator, triple, categories)
        is Place.BikeRentalAgency -> toBikeRentalAgency(this, distance, operator, triple, categories)
        is Place.BikeSharingStation -> toBikeSharingStation(this, distance, operator, triple, categories)
        is Place.KickScooterStation -> toKickScooterStation(this, distance, operator, triple, categories)
        is Place.Park -> toPark(this, distance, operator, triple, categories, fetchedMoreInfo)
        is Place.ParkAndRide -> toParkAndRide(this, distance, operator, triple, categories)
        is Place.PointOfSale -> toPointOfSale(this, distance, operator, triple, categories)
        is Place.RideSharingStation -> toRideSharingStation(this, distance, operator, triple, categories)
        is Place.RideSharingPark -> toRideSharingPark(this, distance, operator, triple, categories)
        is Place.SecureBikePark -> toSecureBikePark(this, distance, operator, triple, categories)
        is Place.FreeFloatingVehicle -> toFreeFloatingVehicle(this, distance, operator, triple, categories)
        is Place.RideSharingAd -> toRideSharingAd(this, resources, distance, operator, triple, categories)
        is Place.PointOfInterest -> toPointOfInterest(this, distance, operator, triple, categories)
        is Place.StopArea -> toLineStopArea(this, distance, operator, triple, categories)
        is Place.StopPointWithSchedules -> toLineStopPoint(this, distance, operator, triple, categories)
        is Place.StopPoint -> toLineStopPoint(this, distance, operator, triple, categories)

        is Place.ExternalLocation -> throw UnsupportedOperationException()
    }
}

private fun Place.getPlaceCategories(proximities: List<ProximityFilters>): List<ProximityFilters.Category> {
    // Both stop point variants map to the StopPoint filter type, so both are matched against the
    // same filters.
    val typeClass = when (this) {
        is Place.BikePark -> ProximityFilters.Type.BikePark::class.java
        is Place.BikeRentalAgency -> ProximityFilters.Type.BikeRentalAgency::class.java
        is Place.BikeSharingStation -> ProximityFilters.Type.BikeSharingStation::class.java
        is Place.KickScooterStation -> ProximityFilters.Type.KickScooterStation::class.java
        is Place.ChargingStation -> ProximityFilters.Type.ChargingStation::class.java
        is Place.CarSharingStation -> ProximityFilters.Type.CarSharingStation::class.java
        is Place.FreeFloatingVehicle -> ProximityFilters.Type.FreeFloatingVehicle::class.java
        is Place.Park -> ProximityFilters.Type.Park::class.java
        is Place.ParkAndRide -> ProximityFilters.Type.ParkAndRide::class.java
        is Place.PointOfSale -> ProximityFilters.Type.PointOfSale::class.java
        is Place.RideSharingStation -> ProximityFilters.Type.RideSharingStation::class.java
        is Place.RideSharingPark -> ProximityFilters.Type.RideSharingPark::class.java
        is Place.RideSharingAd -> ProximityFilters.Type.RideSharingAd::class.java
        is Place.SecureBikePark -> ProximityFilters.Type.SecureBikePark::class.java
        is Place.PointOfInterest -> ProximityFilters.Type.PointOfInterest::class.java
        is Place.StopArea -> ProximityFilters.Type.StopArea::class.java
        is Place.StopPoint,
        is Place.StopPointWithSchedules,
        -> ProximityFilters.Type.StopPoint::class.java

        is Place.ExternalLocation -> throw UnsupportedOperationException()
    }
    return filterProximityInstance(proximities, typeClass)
}

/**
 * For example, with filter A holding a Park type and filter B holding a StopArea type, a Park
 * place yields [A.category]. If two matching filters share a category, it appears twice, because
 * nothing removes duplicates.
 */
private fun <T : ProximityFilters.Type> Place.filterProximityInstance(
    proximities: List<ProximityFilters>,
    clazz: Class<T>,
): List<ProximityFilters.Category> {
    // Results follow the order of proximities, and an empty proximities list gives an empty
    // result.
    return proximities.mapNotNull { proximity ->
        val types = proximity.types
        // Filter the types by instance
        val matchingTypes = types.filterIsInstance(clazz).filter { type ->
            // Final filtering based on the Place instance type
            when (type) {
                is ProximityFilters.Type.FreeFloatingVehicle -> {
                    // A free-floating vehicle matches when its mode is a key of the type's modes,
                    // or when its brandId equals the id of any operator key.
                    type.modes.containsKey((this as? Place.FreeFloatingVehicle)?.mode) || type.operators.keys
                        .map { operator -> operator.id }
                        .contains((this as? Place.FreeFloatingVehicle)?.brandId)
                }
                is ProximityFilters.Type.StopArea -> type.modes.containsKey((this as? Place.StopArea)?.mode)
                is ProximityFilters.Type.StopPoint -> type.modes.containsKey((this as? Place.StopPoint)?.modes)
                else -> true
            }
        }
        // If there are any matching types, keep the category of this proximity
        if (matchingTypes.isNotEmpty()) {
            // The category is added once, however many of this filter's types matched.
            proximity.category
        } else {
            null // No matching types for this proximity
        }
    }
}
