/*
 * Turns domain points into map items for the around-me map and tunes them from an optional
 * clustering config. toMapProximityItem dispatches on the Point subtype to a per-type converter.
 * It passes the operator found by brandId and the filter categories that match the point. After
 * conversion it sets a reduced marker color. When a config is given, it also copies zoom ranges
 * from the first matching clustering level, which throws ClassNotFoundException if none matches.
 */
package com.calberio.homearoundme.data.model.aroundme.map

import android.content.Context
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.homearoundme.R
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.point.Point
import com.calberio.model.proximity.ProximityClustering

/**
 * Every branch looks up the operator by brandId, so an unknown brand gives the converter a null
 * operator. The only throwing path is applyClusteringConfig, which runs only when config is
 * non-null.
 */
@Throws(ClassNotFoundException::class)
fun Point.toMapProximityItem(
    operators: Map<String, AppNetwork.Operator>,
    proximities: List<ProximityFilters>,
    config: ProximityClustering? = null
): MapItem =
    when (this) {
        is Point.BikePark -> toBikePark(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.BikeRentalAgency -> toBikeRentalAgency(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.BikeSharingStation -> toBikeSharingStation(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.KickScooterStation -> toKickScooterStation(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.Park -> toPark(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.ParkAndRide -> toParkAndRide(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.RideSharingStation -> toRideSharingStation(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.RideSharingPark -> toRideSharingPark(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.StopArea -> toStopArea(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.StopPoint -> toStopPoint(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.PointOfSale -> toPointOfSale(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.SecureBikePark -> toSecureBikePark(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.FreeFloatingVehicle -> toFreeFloatingVehicle(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.RideSharingAd -> toRideSharingAd(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.ChargingStation -> toChargingStation(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.CarSharingStation -> toCarSharingStation(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.DisruptionPlace -> toDisruptionPlace(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
        is Point.PointOfInterest -> toPointOfInterest(
            operators[this.brandId],
            getPlaceCategories(this, proximities)
        )
    }.apply {
        // This runs even without a config, in which case the color is always null.
        reducePointColor = getReducedPointColor(
            config = config,
            operator = operators[this@toMapProximityItem.brandId]
        )

        // This runs after conversion, so the concrete MapItem class, not the Point, selects the
        // clustering level, and it can throw.
        config?.let { applyClusteringConfig(this, it) }
    }

/**
 * Prefers the color the config assigns to this operator and otherwise uses the config default. For
 * example, operator id "a" with an operatorColors entry {id "a", color "#111"} gives "#111". With
 * no such entry it gives defaultColor. With a null config or operator it gives the default or
 * null.
 */
private fun getReducedPointColor(
    config: ProximityClustering?,
    operator: AppNetwork.Operator?
): String? {
    val configOperatorColor = if (operator != null && config != null) {
        // Takes the first entry with a matching id, and a matching entry with a null color still
        // falls back to the default through the elvis below.
        config.colors?.operatorColors?.firstOrNull { it.id == operator.id }?.color
    } else {
        null
    }
    val defaultConfigColor = config?.colors?.defaultColor

    return configOperatorColor ?: defaultConfigColor
}

/**
 * Finds which filter categories this point belongs to by pairing its Point subtype with the filter
 * Type class of the same name.
 */
private fun getPlaceCategories(
    point: Point,
    proximities: List<ProximityFilters>
): List<ProximityFilters.Category> {
    // The when has no else branch, so it compiles only while it covers every Point subtype; a new
    // subtype needs a branch here.
    val clazz = when (point) {
        is Point.BikePark -> ProximityFilters.Type.BikePark::class.java
        is Point.BikeRentalAgency -> ProximityFilters.Type.BikeRentalAgency::class.java
        is Point.BikeSharingStation -> ProximityFilters.Type.BikeSharingStation::class.java
        is Point.KickScooterStation -> ProximityFilters.Type.KickScooterStation::class.java
        is Point.Park -> ProximityFilters.Type.Park::class.java
        is Point.ParkAndRide -> ProximityFilters.Type.ParkAndRide::class.java
        is Point.RideSharingStation -> ProximityFilters.Type.RideSharingStation::class.java
        is Point.RideSharingPark -> ProximityFilters.Type.RideSharingPark::class.java
        is Point.StopArea -> ProximityFilters.Type.StopArea::class.java
        is Point.StopPoint -> ProximityFilters.Type.StopPoint::class.java
        is Point.PointOfSale -> ProximityFilters.Type.PointOfSale::class.java
        is Point.SecureBikePark -> ProximityFilters.Type.SecureBikePark::class.java
        is Point.FreeFloatingVehicle -> ProximityFilters.Type.FreeFloatingVehicle::class.java
        is Point.RideSharingAd -> ProximityFilters.Type.RideSharingAd::class.java
        is Point.ChargingStation -> ProximityFilters.Type.ChargingStation::class.java
        is Point.CarSharingStation -> ProximityFilters.Type.CarSharingStation::class.java
        is Point.DisruptionPlace -> ProximityFilters.Type.DisruptionPlace::class.java
        is Point.PointOfInterest -> ProximityFilters.Type.PointOfInterest::class.java
    }

    return filterProximityInstance(point, proximities, clazz)
}

/**
 * Scans every filter in order and adds its category once if at least one of its types is an
 * instance of clazz and passes the mode or subcategory check. Two filters sharing a category add
 * it twice, and empty proximities give an empty list.
 */
private fun filterProximityInstance(
    point: Point,
    proximities: List<ProximityFilters>,
    clazz: Class<out ProximityFilters.Type>,
): MutableList<ProximityFilters.Category> {
    val filteredProximityFilters = mutableListOf<ProximityFilters.Category>()
    proximities.forEach { proximityFilter ->
        val filteredType = mutableListOf<ProximityFilters.Type>()
        // Filter all types by Type instance
        proximityFilter.types.filter { clazz.isInstance(it) }.forEach { type ->
            val shouldFilter = when (type) {
                is ProximityFilters.Type.StopArea -> {
                    (point as? Point.StopArea)?.mode?.let {
                        // A stop area matches only if its mode is a key of the type's modes; a
                        // null mode yields false.
                        type.modes.containsKey(it)
                    } == true
                }
                is ProximityFilters.Type.StopPoint -> {
                    (point as? Point.StopPoint)?.modes?.let {
                        // The point's modes value itself is used as the lookup key, and null
                        // yields false.
                        type.modes.containsKey(it)
                    } == true
                }
                is ProximityFilters.Type.FreeFloatingVehicle -> {
                    // A free-floating vehicle matches by enabled mode first and falls back to its
                    // brand when the mode is missing or not enabled.
                    val containsEnabledMode =
                        (point as? Point.FreeFloatingVehicle)?.mode?.let { type.modes.containsKey(it) }
                    if (containsEnabledMode != true) {
                        // The brand matches when brandId equals the id of any operator key, so a
                        // vehicle with an unlisted mode is still kept if its brand is listed.
                        type.operators.keys.map { it.id }.contains((point as? Point.FreeFloatingVehicle)?.brandId)
                    } else {
                        containsEnabledMode
                    }
                }
                is ProximityFilters.Type.PointOfInterest -> {
                    (point as? Point.PointOfInterest)?.subCategory?.let {
                        type.poiSubCategories.containsKey(it)
                    } == true
                }
                else -> null
            }
            // Types with no specific check give null and are always kept; only an explicit false
            // drops a type.
            if (shouldFilter != false) {
                filteredType.add(type)
            }
        }

        // The category is added per filter, not per surviving type, so several matching types add
        // it once.
        if (filteredType.isNotEmpty()) {
            filteredProximityFilters.add(proximityFilter.category)
        }
    }
    return filteredProximityFilters
}

/**
 * Writes zoom ranges from the first clustering level whose type class matches the item and, for
 * moded items, whose modes include the item's mode.
 */
@Throws(ClassNotFoundException::class)
fun applyClusteringConfig(
    mapItem: MapItem,
    config: ProximityClustering
) {
    // MapItem classes outside this list throw immediately.
    val mapItemClassType = when (mapItem) {
        is FreeFloatingVehicle -> ProximityFilters.Type.FreeFloatingVehicle::class
        is StopArea -> ProximityFilters.Type.StopArea::class
        is StopPoint -> ProximityFilters.Type.StopPoint::class
        is CarSharingStation -> ProximityFilters.Type.CarSharingStation::class
        is Park -> ProximityFilters.Type.Park::class
        is ParkAndRide -> ProximityFilters.Type.ParkAndRide::class
        is RideSharingPark -> ProximityFilters.Type.RideSharingPark::class
        is BikePark -> ProximityFilters.Type.BikePark::class
        is BikeSharingStation -> ProximityFilters.Type.BikeSharingStation::class
        is KickScooterStation -> ProximityFilters.Type.KickScooterStation::class
        is SecureBikePark -> ProximityFilters.Type.SecureBikePark::class
        is BikeRentalAgency -> ProximityFilters.Type.BikeRentalAgency::class
        is PointOfSale -> ProximityFilters.Type.PointOfSale::class
        is PointOfInterest -> ProximityFilters.Type.PointOfInterest::class
        is RideSharingStation -> ProximityFilters.Type.RideSharingStation::class
        is ChargingStation -> ProximityFilters.Type.ChargingStation::class
        is RideSharingAd -> ProximityFilters.Type.RideSharingAd::class
        is DisruptionPlace -> ProximityFilters.Type.DisruptionPlace::class
        else -> throw ClassNotFoundException("MapItem type not found : ${mapItem::class}")
    }
    // The runtime class of each level's type must equal the KClass exactly, and config order is
    // kept, so the first listed level wins.
    val groups = config.levels.filter {
        it.type::class == mapItemClassType
    }
    val zoomLevel = groups.firstOrNull {
        // Items that are not AroundMeItem.Modded take the first level of their type. Modded items
        // need their mode among the level's modes for the three moded types; a null mode never
        // matches there. For example, a vehicle with mode "X" and levels [FFV{Y}, FFV{X}] gets the
        // second level.
        mapItem !is AroundMeItem.Modded || when (val type = it.type) {
            is ProximityFilters.Type.FreeFloatingVehicle -> (mapItem.mode?.let { type.modes.containsKey(it) } == true)
            is ProximityFilters.Type.StopArea -> (mapItem.mode?.let { type.modes.containsKey(it) } == true)
            is ProximityFilters.Type.StopPoint -> (mapItem.mode?.let { type.modes.containsKey(it) } == true)
            else -> true
        }
    } ?: throw ClassNotFoundException("Type not Found :---MapItem : $mapItem---MapItemClassType : $mapItemClassType---Groups: $groups")

    // Both ranges are overwritten on every call, whatever the converter set.
    mapItem.smallRange = zoomLevel.smallRange
    mapItem.fullRange = zoomLevel.fullRange
    if (mapItem is PointOfInterest) {
        // The name range applies only to points of interest, and a null nameRange on the level
        // keeps the item's current value.
        zoomLevel.nameRange?.let { mapItem.nameRange = it }
    }
}

/**
 * Both branches read the same dimension, so every item gets around_me_marker_size converted to
 * whole pixels.
 */
fun MapItem.getMapMarkerSize(context: Context): Int {
    return when (this) {
        is AroundMeItem.HasPoi -> context.resources.getDimensionPixelSize(R.dimen.around_me_marker_size)
        else -> context.resources.getDimensionPixelSize(R.dimen.around_me_marker_size)
    }
}
