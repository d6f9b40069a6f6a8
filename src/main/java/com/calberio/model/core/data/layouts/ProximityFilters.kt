/*
 * One filter chip of the around-me screen, as the network's layout configures it: a [category]
 * (public transport, bikes, parks ...) and the place [types] it shows, each type narrowed to the
 * modes, operators or point-of-interest sub-categories the network selects for it.
 */
package com.calberio.model.core.data.layouts

import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.PointOfInterestSubCategory
import com.calberio.model.core.data.transport.Modes

data class ProximityFilters(
    val category: Category,
    val types: List<Type>
) {
    enum class Category {
        PUBLICTRANSPORT,
        BUS,
        TRAM,
        METRO,
        BIKE,
        KICKSCOOTER,
        SCOOTER,
        CARSHARING,
        RIDESHARING,
        PARK,
        PARKANDRIDE,
        CHARGINGSTATION,
        POINTOFSALE,
        POINTOFINTEREST,
        TOD,
        DISRUPTION
    }

    /** The place types, by the names the layout configuration uses. */
    enum class ProximityFiltersTypes {
        BIKEPARK,
        BIKERENTALAGENCY,
        BIKESHARINGSTATION,
        CARSHARINGSTATION,
        CHARGINGSTATION,
        DISRUPTIONPLACE,
        FREEFLOATINGVEHICLE,
        KICKSCOOTERSTATION,
        PARK,
        PARKANDRIDE,
        POINTOFINTEREST,
        POINTOFSALE,
        RIDESHARINGAD,
        RIDESHARINGPARK,
        RIDESHARINGSTATION,
        SECUREBIKEPARK,
        STOPAREA,
        STOPPOINT,
        TODZONE
    }

    sealed class Type {
        /**
         * Whether the user can narrow this type further (its sub-level offers more than one
         * choice): several modes of stops or lines, or several operators (else modes) of
         * free-floating vehicles.
         */
        open val filterable: Boolean get() = false

        /** The operators this type is narrowed to, each with its sub-types; none for most types. */
        open fun operators(): Map<AppNetwork.Operator, List<String>> = emptyMap()

        object BikePark : Type()
        object BikeRentalAgency : Type()
        object BikeSharingStation : Type()
        object CarSharingStation : Type()
        object ChargingStation : Type()
        object DisruptionPlace : Type()
        object KickScooterStation : Type()
        object Park : Type()
        object ParkAndRide : Type()
        object PointOfSale : Type()
        object RideSharingAd : Type()
        object RideSharingPark : Type()
        object RideSharingStation : Type()
        object SecureBikePark : Type()
        object TodZone : Type()

        /** Free-floating vehicles of the selected modes and operators, with their sub-types. */
        data class FreeFloatingVehicle(
            val modes: Map<Modes, List<String>>,
            val operators: Map<AppNetwork.Operator, List<String>>
        ) : Type() {
            override val filterable: Boolean get() = (if (operators.isNotEmpty()) operators.size else modes.size) > 1

            override fun operators(): Map<AppNetwork.Operator, List<String>> = operators
        }

        /** Stop areas served by the selected modes. */
        data class StopArea(val modes: Map<Modes, List<String>>) : Type() {
            override val filterable: Boolean get() = modes.size > 1
        }

        /** Stop points served by the selected modes (lines of those modes). */
        open class StopPoint(open val modes: Map<Modes, List<String>>) : Type() {
            override val filterable: Boolean get() = modes.size > 1

            override fun equals(other: Any?): Boolean =
                other is StopPoint && other.javaClass == javaClass && other.modes == modes

            override fun hashCode(): Int = modes.hashCode()

            override fun toString(): String = "StopPoint(modes=$modes)"
        }

        /** Stop points drawn as a cluster of lines on the map; filtered like stop points. */
        class ClusteredLineStopPoint(modes: Map<Modes, List<String>> = emptyMap()) : StopPoint(modes)

        data class PointOfInterest(
            val poiSubCategories: Map<PointOfInterestSubCategory, List<String>>
        ) : Type()

        companion object {
            /**
             * The type named [type] (any case, with or without '_'), narrowed with the selections
             * of the layout; throws IllegalArgumentException for an unknown type name.
             */
            fun from(
                type: String,
                stopSelectionTypesAndSubTypes: Map<String, List<String>>,
                lineSelectionTypesAndSubTypes: Map<String, List<String>>,
                operatorBySelector: Map<AppNetwork.Operator, List<String>>
            ): Type {
                fun modesOf(selection: Map<String, List<String>>): Map<Modes, List<String>> =
                    selection.mapNotNull { (mode, subTypes) -> Modes.fromEnumNullable(mode)?.let { it to subTypes } }.toMap()

                return when (ProximityFiltersTypes.valueOf(type.replace("_", "").uppercase())) {
                    ProximityFiltersTypes.BIKEPARK -> BikePark
                    ProximityFiltersTypes.BIKERENTALAGENCY -> BikeRentalAgency
                    ProximityFiltersTypes.BIKESHARINGSTATION -> BikeSharingStation
                    ProximityFiltersTypes.CARSHARINGSTATION -> CarSharingStation
                    ProximityFiltersTypes.CHARGINGSTATION -> ChargingStation
                    ProximityFiltersTypes.DISRUPTIONPLACE -> DisruptionPlace
                    ProximityFiltersTypes.KICKSCOOTERSTATION -> KickScooterStation
                    ProximityFiltersTypes.PARK -> Park
                    ProximityFiltersTypes.PARKANDRIDE -> ParkAndRide
                    ProximityFiltersTypes.POINTOFSALE -> PointOfSale
                    ProximityFiltersTypes.RIDESHARINGAD -> RideSharingAd
                    ProximityFiltersTypes.RIDESHARINGPARK -> RideSharingPark
                    ProximityFiltersTypes.RIDESHARINGSTATION -> RideSharingStation
                    ProximityFiltersTypes.SECUREBIKEPARK -> SecureBikePark
                    ProximityFiltersTypes.TODZONE -> TodZone
                    ProximityFiltersTypes.FREEFLOATINGVEHICLE ->
                        FreeFloatingVehicle(modesOf(stopSelectionTypesAndSubTypes), operatorBySelector)
                    ProximityFiltersTypes.STOPAREA -> StopArea(modesOf(stopSelectionTypesAndSubTypes))
                    ProximityFiltersTypes.STOPPOINT -> StopPoint(modesOf(lineSelectionTypesAndSubTypes))
                    ProximityFiltersTypes.POINTOFINTEREST -> PointOfInterest(
                        stopSelectionTypesAndSubTypes.keys.associate { PointOfInterestSubCategory.fromString(it) to stopSelectionTypesAndSubTypes.getValue(it) }
                    )
                }
            }
        }
    }
}
