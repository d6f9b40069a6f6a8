/*
 * Every kind of place the network's web services return around a position or by id: stops,
 * parks, bike/car/kick-scooter stations, free-floating vehicles, ride-sharing stations and ads,
 * charging stations, points of sale and of interest. Each has an id, a position, a name, its
 * distance from the searched point when known, its operator and the server actions it offers.
 * The web-service responses are mapped onto these types; the around-me list, the map and the
 * favourites read them.
 */
package com.calberio.model.core.data.place

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.transport.Code
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes

/**
 * A sealed hierarchy, so a `when` over a Place can list every subclass, as toPoint in the point
 * package does. A new subclass lands in that `when`'s else branch and yields null until a branch
 * is written for it. Each subclass supplies the seven abstract members, either as constructor
 * properties or, as StopPointWithSchedules and RideSharingAd do, as getters over other data.
 * ExternalLocation and StopPointWithSchedules do not override gisTypeId, so theirs is always null.
 */
sealed class Place {
    /**
     * toPoint copies this id unchanged into the map point. A StopPointWithSchedules reads it from
     * its wrapped stop point, so the wrapper and the bare stop point share one id.
     */
    abstract val id: String
    /**
     * Copied as it stands into Point.latLng by toPoint.
     */
    abstract val latLng: LatLng
    /**
     * Not stored by every subclass: RideSharingAd derives it from startName.
     */
    abstract val name: String
    /**
     * Nullable, so code that sorts or labels places by distance must handle null.
     * StopPointWithSchedules takes the value of its wrapped stop point.
     */
    abstract val distance: Int?
    abstract val operatorId: String?
    abstract val description: String?
    abstract val actions: List<Action>

    /** The id of the place's geometry on the map layers, when it has one. */
    open val gisTypeId: String?
        get() = null

    /**
     * Stores only a capacity, with no availability counter, unlike SecureBikePark. toPoint maps it
     * to Point.BikePark with operatorId as the brand.
     */
    data class BikePark(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        val capacity: Int,
        override val name: String,
        override val description: String?,
        override val operatorId: String?,
        override val actions: List<Action>
    ) : Place()

    /**
     * Here the address is non-null, so whatever builds this type must supply a string even when
     * the server sends none.
     */
    data class BikeRentalAgency(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        val address: String,
        override val description: String?,
        override val operatorId: String?,
        val capacity: Int,
        override val actions: List<Action>
    ) : Place()

    /**
     * A bike-sharing station; counters are -1 when the server does not send them, [status] is
     * the server's state (OPEN, CLOSED, OFFLINE ...).
     */
    data class BikeSharingStation(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val description: String?,
        override val operatorId: String?,
        val bikes: Int,
        val stands: Int,
        val capacity: Int,
        val ebikes: Int,
        val mechanicalBikes: Int,
        override val actions: List<Action>,
        val status: String,
        val docks: List<Dock> = emptyList(),
        val fare: String? = null
    ) : Place() {
        /** The brand of the station, the operator of the network that runs it. */
        val brandId: String? get() = operatorId

        /**
         * The bike fields, charging, secured and batteryPercentage are nullable, so a dock without
         * that data can still be built. Status is required and must be one of the five values
         * below. Each dock carries its own actions, apart from the station's list.
         */
        data class Dock(
            val id: String,
            val name: String,
            val bikeId: String?,
            val bikeName: String?,
            val charging: Boolean?,
            val secured: Boolean?,
            val batteryPercentage: Int?,
            val status: Status,
            val actions: List<Action>
        ) {
            /**
             * Same five names as KickScooterStation.Dock.Status but a distinct type, so moving a
             * value between the two needs an explicit mapping, for instance by name.
             */
            enum class Status { AVAILABLE, OCCUPIED, BOOKED, UNAVAILABLE, OUT_OF_ORDER }
        }
    }

    /**
     * availableVehicles, capacity and availableSpots are stored counters, not computed from
     * vehicles.size, so they can disagree with the length of the list. vehiclesAction is a list
     * separate from the station's own actions.
     */
    data class CarSharingStation(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val description: String?,
        override val operatorId: String?,
        val address: String?,
        val fare: String?,
        val availableVehicles: Int,
        override val actions: List<Action>,
        val vehicles: List<Vehicle>,
        val vehiclesAction: List<Action>,
        val capacity: Int,
        val availableSpots: Int
    ) : Place() {
        /**
         * CarVehicleItem carries a subset of these fields (id, label, model, seats, distance,
         * plate, engineType, actions) plus the station id. Price is an Int kept beside a separate
         * currency string, and both it and quoteId may be null.
         */
        data class Vehicle(
            val id: String,
            val label: String,
            val category: String?,
            val brand: String?,
            val model: String?,
            val seats: Int,
            val actions: List<Action>,
            val distance: Int?,
            val range: Int?,
            val batteryLevel: Int?,
            val info: String?,
            val plate: String?,
            val engineType: String?,
            val quoteId: String?,
            val price: Int?,
            val currency: String?
        )
    }

    /**
     * availableEvses is stored and not recounted from the statuses in evses. Capacity is nullable
     * here, unlike the other station types.
     */
    data class ChargingStation(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val operatorId: String?,
        val evses: List<Evse>,
        override val actions: List<Action>,
        override val description: String?,
        val isOnline: Boolean,
        val capacity: Int?,
        val availableEvses: Int
    ) : Place() {
        /**
         * DockItem in the detail views renders one of these, with its status and capabilities
         * turned into string resources.
         */
        data class Evse(
            val id: String,
            val capabilities: List<Capabilities>,
            val status: Status,
            val connectors: List<Connector>
        ) {
            /**
             * A capabilities list can hold any combination of these values, including none.
             */
            enum class Capabilities {
                CHARGING_PROFILE_CAPABLE,
                CREDIT_CARD_PAYABLE,
                REMOTE_START_STOP_CAPABLE,
                /**
                 * The charging point can be reserved at all; Status.RESERVED is the separate case
                 * of it being reserved right now.
                 */
                RESERVABLE,
                RFID_READER,
                UNLOCK_CAPABLE
            }

            /**
             * Names are written without separators (OUTOFORDER), unlike the docks' OUT_OF_ORDER. A
             * valueOf lookup on a server string must therefore match this exact spelling, and
             * throws on anything else.
             */
            enum class Status { AVAILABLE, BLOCKED, CHARGING, INOPERATIVE, OUTOFORDER, PLANNED, REMOVED, RESERVED, UNKNOWN }

            /**
             * Power is a required Int, so a connector whose power is missing cannot be built
             * without choosing a value for it.
             */
            data class Connector(
                val id: String,
                val power: Int,
                val standard: Standard,
                val type: PowerType
            ) {
                /**
                 * The plug standard. Enum.valueOf over these names throws IllegalArgumentException
                 * for any other string.
                 */
                enum class Standard {
                    CHADEMO,
                    COMBO,
                    DOMESTIC_E,
                    IEC_62196_T2,
                    IEC_62196_T3A
                }

                /**
                 * The kind of current: alternating on one phase or three phases, or direct.
                 */
                enum class PowerType { AC_1_PHASE, AC_3_PHASE, DC }
            }
        }
    }

    /** A shared vehicle parked in the street; [mode] tells car, scooter or kick scooter. */
    data class FreeFloatingVehicle(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val operatorId: String?,
        override val actions: List<Action>,
        val mode: Modes,
        override val description: String?,
        val batteryLevel: Int?,
        val autonomy: Int?,
        val address: String?,
        val city: String?,
        val plateNumber: String?,
        val isReserved: Boolean,
        val fare: String?,
        val isDisabled: Boolean,
        val isLocked: Boolean
    ) : Place() {
        /**
         * Reads the brand straight from operatorId, as BikeSharingStation.brandId does, so the two
         * can never differ.
         */
        val brandId: String? get() = operatorId
    }

    /**
     * vehicleCount, availableDocksCount and capacity are stored counters, independent of docks,
     * which defaults to empty when the server sends no per-dock detail.
     */
    data class KickScooterStation(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val operatorId: String?,
        val vehicleCount: Int,
        val availableDocksCount: Int,
        val capacity: Int,
        override val description: String?,
        override val actions: List<Action>,
        val docks: List<Dock> = emptyList()
    ) : Place() {
        /**
         * Differs from the bike station's Dock: vehicleId and dockNumber are non-null, and the
         * fields are named dockId, dockNumber and chargeLevel. Mapping code cannot share one
         * constructor call between the two types.
         */
        data class Dock(
            val dockId: String,
            val dockNumber: String,
            val vehicleId: String,
            val vehicleName: String?,
            val chargeLevel: Int?,
            val charging: Boolean?,
            val secured: Boolean?,
            val status: Status,
            val actions: List<Action>
        ) {
            /**
             * Mirrors BikeSharingStation.Dock.Status value for value but is a separate type.
             */
            enum class Status { AVAILABLE, OCCUPIED, BOOKED, UNAVAILABLE, OUT_OF_ORDER }
        }
    }

    /**
     * availability is a Boolean kept apart from the availableParks count, so the two may disagree.
     * The Prm counters stand beside the general ones.
     */
    data class Park(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val operatorId: String?,
        override val actions: List<Action>,
        override val description: String?,
        val address: String?,
        val priceInfo: String?,
        val capacity: Int,
        val capacityPrm: Int,
        val availability: Boolean,
        val availableParks: Int,
        val availableParksPrm: Int
    ) : Place()

    /**
     * Field for field the same as Park, but a separate type, so toPoint yields Point.ParkAndRide
     * and the map can filter it apart from plain parks.
     */
    data class ParkAndRide(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val operatorId: String?,
        override val actions: List<Action>,
        override val description: String?,
        val address: String?,
        val priceInfo: String?,
        val capacity: Int,
        val capacityPrm: Int,
        val availability: Boolean,
        val availableParks: Int,
        val availableParksPrm: Int
    ) : Place()

    /**
     * category and subCategory share the Category type, whose id is a PointOfInterestSubCategory.
     * toPoint passes subCategory.id to the map. The sports, site and line lists default to empty
     * and station defaults to null, so only callers holding that data pass it.
     */
    data class PointOfInterest(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val actions: List<Action>,
        val address: String,
        override val description: String?,
        override val operatorId: String?,
        val category: Category,
        val subCategory: Category,
        val city: String,
        val isMapAvailable: Boolean,
        val mapFile: MapFile?,
        val olympicSports: List<Sport> = emptyList(),
        val paralympicSports: List<Sport> = emptyList(),
        val joSites: List<String> = emptyList(),
        val lines: List<String> = emptyList(),
        val station: String? = null
    ) : Place() {
        // The id is required, while the label may be null.
        data class Category(
            val id: PointOfInterestSubCategory,
            val label: String?
        )

        // sizeInKo is nullable, so code that displays it must cope with an unknown size.
        data class MapFile(
            val url: String,
            val sizeInKo: Int?,
            val name: String
        )

        // A code and label pair, both required.
        data class Sport(
            val code: String,
            val label: String
        )
    }

    /**
     * hours, productVente and productSav have no defaults, so every builder must pass a list, even
     * an empty one.
     */
    data class PointOfSale(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val actions: List<Action>,
        override val description: String?,
        override val operatorId: String?,
        val address: String?,
        val info: String?,
        val hours: List<String>,
        val productVente: List<String>,
        val productSav: List<String>
    ) : Place()

    /** A ride-share offer, placed at its start; [name] is the start's name. */
    data class RideSharingAd(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        val alias: String,
        val userImageUrl: String?,
        val startCity: String,
        val endCity: String,
        val startName: String,
        val endName: String,
        val duration: Int,
        val walkDuration: Int,
        override val operatorId: String?,
        val nextDepartureDate: String?,
        override val description: String?,
        override val actions: List<Action>
    ) : Place() {
        /**
         * Name is a getter over startName, not a constructor value. copy(startName = ...)
         * therefore changes name too, and name never takes part in equality on its own.
         */
        override val name: String get() = startName
    }

    /**
     * Unlike most places, city is non-null here, as for PointOfInterest.
     */
    data class RideSharingPark(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val operatorId: String?,
        override val actions: List<Action>,
        override val description: String?,
        val city: String,
        val capacity: Int
    ) : Place()

    /**
     * Carries full Line objects rather than line ids, and a required address.
     */
    data class RideSharingStation(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        val lines: List<Line>,
        override val actions: List<Action>,
        override val description: String?,
        override val operatorId: String?,
        val address: String
    ) : Place()

    /**
     * secureBikeStands, coveredBikeStands and availableStands are three independent counters, and
     * none is derived from another.
     */
    data class SecureBikePark(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val operatorId: String?,
        override val actions: List<Action>,
        override val description: String?,
        val city: String?,
        val secureBikeStands: Int,
        val coveredBikeStands: Int,
        val availableStands: Int,
        val address: String?
    ) : Place()

    /** A stop point (one platform or side of a stop), with the lines that call at it. */
    data class StopPoint(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val actions: List<Action>,
        override val description: String?,
        override val operatorId: String?,
        val mode: Modes?,
        val city: String?,
        val address: String?,
        val codes: List<Code> = emptyList(),
        val stopArea: StopArea? = null,
        val audioInformation: Boolean? = null,
        val visualInformation: Boolean? = null,
        val hasElevator: Boolean? = null,
        val wheelchairBoarding: Int? = null,
        val extId: String? = null,
        val type: String? = null,
        val lines: List<Line> = emptyList(),
        val oppositeStopPoint: StopPoint? = null
    ) : Place() {
        /** The mode of the stop point, as the around-me filters match it. */
        val modes: Modes?
            get() = mode
    }

    /** A stop point with its next departures, as the around-me list shows it. */
    data class StopPointWithSchedules(
        val stopPoint: StopPoint,
        val schedules: List<StopPointTimeSchedule> = emptyList()
    ) : Place() {
        /**
         * The wrapper stores no place data of its own: each override reads through to stopPoint,
         * so copy(stopPoint = ...) changes them all at once. gisTypeId is not overridden, so it
         * stays null even when the wrapped stop point has one.
         */
        override val id: String get() = stopPoint.id
        override val latLng: LatLng get() = stopPoint.latLng
        override val name: String get() = stopPoint.name
        override val distance: Int? get() = stopPoint.distance
        /**
         * toPoint passes this as the brand of the Point.StopPoint it builds for the wrapper.
         */
        override val operatorId: String? get() = stopPoint.operatorId
        override val description: String? get() = stopPoint.description
        /**
         * The actions are the stop point's own; the schedules bring none of their own.
         */
        override val actions: List<Action> get() = stopPoint.actions
    }

    /** A stop area: the stop points of one stop, for all lines and directions. */
    data class StopArea(
        override val id: String,
        override val gisTypeId: String?,
        override val latLng: LatLng,
        override val distance: Int?,
        override val name: String,
        override val actions: List<Action>,
        override val description: String?,
        override val operatorId: String?,
        val mode: Modes?,
        val city: String? = null,
        val lines: List<Line> = emptyList()
    ) : Place() {
        /** What an action needs to open the stop area's timetables. */
        data class StopAreaAction(
            val id: String,
            val name: String,
            val latLng: LatLng
        )

        /**
         * Copies three fields and nothing else. For example, a StopArea with id "S1", name "Gare"
         * and latLng (48.1, -1.6) gives StopAreaAction("S1", "Gare", that same LatLng).
         */
        fun toStopAreaAction(): StopAreaAction = StopAreaAction(id, name, latLng)
    }

    /** A place found outside the network's data (an address or a geocoded point). */
    data class ExternalLocation(
        override val id: String,
        override val latLng: LatLng,
        override val name: String,
        override val distance: Int? = null,
        override val operatorId: String? = null,
        override val description: String? = null,
        override val actions: List<Action> = emptyList()
    ) : Place()
}
