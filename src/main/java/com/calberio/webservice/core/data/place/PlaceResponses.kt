/*
 * The places the proximity and place web services return, as Gson reads them: every field is
 * optional, and the to<Place> mappers beside each type decide which ones are required. Positions
 * come as lat/lon, distances in metres, and each place carries its server actions.
 */
package com.calberio.webservice.core.data.place

import com.calberio.webservice.actions.data.ActionResponse
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor that Gson calls, and a
 * missing key leaves that field at null or an empty list. Gson reads the nullable Int fields such
 * as distance and capacity with its integer adapter. A value of 35.0 reads as 35, but 35.5 makes
 * the whole parse fail. This place carries one capacity count and no count of free places.
 */
data class BikeParkResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("capacity") val capacity: Int? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
)

/**
 * Has the same fields as BikeParkResponse plus address. The address is one plain string, not the
 * nested AddressResponse that RideSharingStationResponse uses. The position still comes only from
 * lat and lon.
 */
data class BikeRentalAgencyResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("capacity") val capacity: Int? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
)

/** The charge of a docked vehicle, in percent. */
data class BatteryResponse(
    @SerializedName("percentage") val percentage: Int? = null
)

/**
 * The counts bikes, stands, capacity, eBikes and mechanicalBikes are separate nullable Ints, and
 * nothing here ties them together. A sum such as eBikes 3 plus mechanicalBikes 4 matching bikes 7
 * holds only if the server sends it that way. docks lists the single slots and stays empty when
 * none are sent. status and fare are raw strings.
 */
data class BikeSharingStationResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("bikes") val bikes: Int? = null,
    @SerializedName("stands") val stands: Int? = null,
    @SerializedName("capacity") val capacity: Int? = null,
    @SerializedName("eBikes") val eBikes: Int? = null,
    @SerializedName("mechanicalBikes") val mechanicalBikes: Int? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("docks") val docks: List<DockResponse> = emptyList(),
    @SerializedName("fare") val fare: String? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
) {
    // One slot of the station and the bike in it. charging and secured are nullable Booleans, so
    // each is true, false or unknown, and a test such as charging == true treats unknown as false.
    // KickScooterStationResponse also has a class named DockResponse, with vehicleId and
    // vehicleName in place of bikeId and bikeName. Code outside must name the outer class to pick
    // the right one.
    data class DockResponse(
        @SerializedName("dockId") val dockId: String? = null,
        @SerializedName("dockName") val dockName: String? = null,
        @SerializedName("bikeId") val bikeId: String? = null,
        @SerializedName("bikeName") val bikeName: String? = null,
        @SerializedName("charging") val charging: Boolean? = null,
        @SerializedName("secured") val secured: Boolean? = null,
        @SerializedName("battery") val battery: BatteryResponse? = null,
        @SerializedName("status") val status: String? = null,
        @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
    )
}

/**
 * Carries actions at three levels: actions belongs to the station, vehiclesAction is its own list
 * beside vehicles, and each VehicleResponse has its own actions. availableVehicles is a count sent
 * apart from the vehicles list. It can therefore differ from vehicles.size, for example 5 with an
 * empty list. externalId sits beside id, and both are optional.
 */
data class CarSharingStationResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("externalId") val externalId: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("fare") val fare: String? = null,
    @SerializedName("availableVehicles") val availableVehicles: Int? = null,
    @SerializedName("vehicles") val vehicles: List<VehicleResponse> = emptyList(),
    @SerializedName("vehiclesAction") val vehiclesAction: List<ActionResponse> = emptyList(),
    @SerializedName("capacity") val capacity: Int? = null,
    @SerializedName("availableSpots") val availableSpots: Int? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
) {
    /**
     * A vehicle at the station. Its distance is its own and separate from the station's distance.
     * price is an optional nested PriceResponse, and quoteId is a separate string beside it.
     * autonomy and batteryLevel are nullable Ints whose units this type does not fix.
     */
    data class VehicleResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("category") val category: String? = null,
        @SerializedName("brand") val brand: String? = null,
        @SerializedName("model") val model: String? = null,
        @SerializedName("seats") val seats: Int? = null,
        @SerializedName("distance") val distance: Int? = null,
        @SerializedName("autonomy") val autonomy: Int? = null,
        @SerializedName("batteryLevel") val batteryLevel: Int? = null,
        @SerializedName("info") val info: String? = null,
        @SerializedName("plate") val plate: String? = null,
        @SerializedName("engineType") val engineType: String? = null,
        @SerializedName("quoteId") val quoteId: String? = null,
        @SerializedName("price") val price: PriceResponse? = null,
        @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
    )

    /** A price in cents of [currencyCode]. */
    data class PriceResponse(
        @SerializedName("amount") val amount: Int? = null,
        @SerializedName("currencyCode") val currencyCode: String? = null
    )
}

/**
 * Availability comes at two levels. The station sends capacity and availability counts, and each
 * EvseResponse sends its own status. The two arrive separately, and nothing here reconciles them.
 * realTime is a nullable Boolean, so a missing flag reads as null, not as false.
 */
data class ChargingStationResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("evses") val evses: List<EvseResponse> = emptyList(),
    @SerializedName("realTime") val realTime: Boolean? = null,
    @SerializedName("capacity") val capacity: Int? = null,
    @SerializedName("availability") val availability: Int? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
) {
    /**
     * One charging point. capabilities holds raw strings rather than an enum, so new values from
     * the server parse without error. status is likewise a plain string, and connectors is empty
     * when none are sent.
     */
    data class EvseResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("capabilities") val capabilities: List<String> = emptyList(),
        @SerializedName("status") val status: String? = null,
        @SerializedName("connectors") val connectors: List<ConnectorReponse> = emptyList()
    ) {
        /**
         * power is a nullable Int with no unit given here. standard and powerType are free
         * strings, so comparing them needs the exact spelling the server sends. The class is
         * nested two levels deep, so outside code names it
         * ChargingStationResponse.EvseResponse.ConnectorReponse.
         */
        data class ConnectorReponse(
            @SerializedName("id") val id: String? = null,
            @SerializedName("power") val power: Int? = null,
            @SerializedName("standard") val standard: String? = null,
            @SerializedName("powerType") val powerType: String? = null
        )
    }
}

/**
 * Unlike the station types, it has no capacity and no docks. Its place is given by lat and lon,
 * with address and city as text. isReserved, isDisabled and isLocked are nullable Booleans with
 * three states each. A check of isReserved == true treats a missing flag as not reserved, while
 * isReserved != false treats it as reserved. type is a raw string.
 */
data class FreeFloatingVehicleResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("batteryLevel") val batteryLevel: Int? = null,
    @SerializedName("autonomy") val autonomy: Int? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("plateNumber") val plateNumber: String? = null,
    @SerializedName("isReserved") val isReserved: Boolean? = null,
    @SerializedName("fare") val fare: String? = null,
    @SerializedName("isDisabled") val isDisabled: Boolean? = null,
    @SerializedName("isLocked") val isLocked: Boolean? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
)

/**
 * Holds vehicles and availableDocks as counts where BikeSharingStationResponse has bikes and
 * stands. It has no status, fare or counts per vehicle kind. Here vehicles is a nullable Int
 * count, while in CarSharingStationResponse the same key is a list of objects, so its shape
 * depends on the type being read.
 */
data class KickScooterStationResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("vehicles") val vehicles: Int? = null,
    @SerializedName("availableDocks") val availableDocks: Int? = null,
    @SerializedName("capacity") val capacity: Int? = null,
    @SerializedName("docks") val docks: List<DockResponse> = emptyList(),
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
) {
    // A slot and the vehicle in it. battery reuses the top-level BatteryResponse, as
    // BikeSharingStationResponse.DockResponse does. Its fields come in a different order from that
    // class, with battery before charging. This matters for the constructor's positional arguments
    // and for the generated componentN functions used in destructuring.
    data class DockResponse(
        @SerializedName("dockId") val dockId: String? = null,
        @SerializedName("dockName") val dockName: String? = null,
        @SerializedName("vehicleId") val vehicleId: String? = null,
        @SerializedName("vehicleName") val vehicleName: String? = null,
        @SerializedName("battery") val battery: BatteryResponse? = null,
        @SerializedName("charging") val charging: Boolean? = null,
        @SerializedName("secured") val secured: Boolean? = null,
        @SerializedName("status") val status: String? = null,
        @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
    )
}

/**
 * capacity, capacityPRM, availability, availableParks and availableParksPRM are five separate
 * nullable Ints. Each can be missing on its own, for example availableParks 12 with capacity null.
 * priceInfo and address are free text.
 */
data class ParkResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("priceInfo") val priceInfo: String? = null,
    @SerializedName("capacity") val capacity: Int? = null,
    @SerializedName("capacityPRM") val capacityPRM: Int? = null,
    @SerializedName("availability") val availability: Int? = null,
    @SerializedName("availableParks") val availableParks: Int? = null,
    @SerializedName("availableParksPRM") val availableParksPRM: Int? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
)

/**
 * Has exactly the same fields, in the same order, as ParkResponse, yet it is its own type. The
 * generated data-class equals checks the class, so a ParkAndRideResponse never equals a
 * ParkResponse with the same values. Mapping code has to handle each type on its own.
 */
data class ParkAndRideResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("priceInfo") val priceInfo: String? = null,
    @SerializedName("capacity") val capacity: Int? = null,
    @SerializedName("capacityPRM") val capacityPRM: Int? = null,
    @SerializedName("availability") val availability: Int? = null,
    @SerializedName("availableParks") val availableParks: Int? = null,
    @SerializedName("availableParksPRM") val availableParksPRM: Int? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
)

/**
 * Unlike the actions list, hours is nullable with a null default, so a missing key gives null
 * rather than an empty list. Callers must handle both null and empty. services is null when
 * absent, and so are ventes and sav inside it.
 */
data class PointOfSaleResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("info") val info: String? = null,
    @SerializedName("hours") val hours: List<String>? = null,
    @SerializedName("services") val services: ServicesResponse? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
) {
    /** What the point of sale sells (ventes) and the after-sales services it offers (sav). */
    data class ServicesResponse(
        @SerializedName("ventes") val ventes: List<ServiceResponse>? = null,
        @SerializedName("sav") val sav: List<ServiceResponse>? = null
    )

    // product is its only field and has no default value, unlike every other field in this file,
    // so Kotlin adds no no-argument constructor for this class.
    data class ServiceResponse(
        @SerializedName("product") val product: String
    )
}

/**
 * Has no lat or lon of its own, so any position comes from the from and to ends, which are both
 * optional. duration and walkDuration are nullable Ints whose unit is not fixed here.
 * nextDepartureDate is a raw string that callers must parse themselves. distance and operatorId
 * sit at the top level as on the other places.
 */
data class RideSharingAdResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("from") val from: PlaceEndResponse? = null,
    @SerializedName("to") val to: PlaceEndResponse? = null,
    @SerializedName("user") val user: UserResponse? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("walkDuration") val walkDuration: Int? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("nextDepartureDate") val nextDepartureDate: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
) {
    /** One end of the ride. */
    data class PlaceEndResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("city") val city: String? = null,
        @SerializedName("lat") val lat: Double? = null,
        @SerializedName("lon") val lon: Double? = null
    )

    /** The driver offering the ride. */
    data class UserResponse(
        @SerializedName("alias") val alias: String? = null,
        @SerializedName("imageUrl") val imageUrl: String? = null
    )
}

/**
 * Holds one capacity count and no count of free places, with city as a string beside name. Like
 * most places in this file, it is placed by lat and lon and carries its own actions.
 */
data class RideSharingParkResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("capacity") val capacity: Int? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
)

/**
 * The stand counts come as three separate nullable Ints, secureBikeStands, coveredBikeStands and
 * availableStands, with no total. A null count means the value was missing, not that it is zero.
 * address and city are plain strings.
 */
data class SecureBikeParkResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("secureBikeStands") val secureBikeStands: Int? = null,
    @SerializedName("coveredBikeStands") val coveredBikeStands: Int? = null,
    @SerializedName("availableStands") val availableStands: Int? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
)

/**
 * lines holds full LineResponse objects from the core data package, written out by their qualified
 * name. address is a nested AddressResponse rather than a string, so reading its text takes
 * address?.nameWithCity.
 */
data class RideSharingStationResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("lines") val lines: List<com.calberio.webservice.core.data.LineResponse> = emptyList(),
    @SerializedName("address") val address: AddressResponse? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
) {
    /** The station's address, already written as "street, city". */
    data class AddressResponse(
        @SerializedName("nameWithCity") val nameWithCity: String? = null
    )
}

/**
 * The position sits in the nested coordinates object, not in top-level lat and lon. A missing
 * coordinates object, or a missing value inside it, leaves no usable position. The category is
 * reached only through subCategory.category. Here lines is a list of plain strings, unlike
 * RideSharingStationResponse.lines. olympicSports and paralympicSports both use SportResponse.
 */
data class PointOfInterestResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("gisTypeId") val gisTypeId: String? = null,
    @SerializedName("coordinates") val coordinates: CoordinatesResponse? = null,
    @SerializedName("distance") val distance: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("operatorId") val operatorId: String? = null,
    @SerializedName("subCategory") val subCategory: SubCategoryResponse? = null,
    @SerializedName("mapFile") val mapFile: MapFileResponse? = null,
    @SerializedName("olympicSports") val olympicSports: List<SportResponse> = emptyList(),
    @SerializedName("paralympicSports") val paralympicSports: List<SportResponse> = emptyList(),
    @SerializedName("joSites") val joSites: List<String> = emptyList(),
    @SerializedName("lines") val lines: List<String> = emptyList(),
    @SerializedName("station") val station: String? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList()
) {
    /**
     * Each value is nullable on its own, so a point can arrive with lat and no lon. A LatLng can
     * only be built when both are present.
     */
    data class CoordinatesResponse(
        @SerializedName("lat") val lat: Double? = null,
        @SerializedName("lon") val lon: Double? = null
    )

    /** The sub-category of the point, inside its category. */
    data class SubCategoryResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("label") val label: String? = null,
        @SerializedName("category") val category: CategoryResponse? = null
    )

    /**
     * The parent category, nested inside SubCategoryResponse. id and label are optional, so a
     * sub-category can carry a category object with neither set.
     */
    data class CategoryResponse(
        @SerializedName("id") val id: String? = null,
        @SerializedName("label") val label: String? = null
    )

    /**
     * A file attached to the point. url and name are strings, and sizeInKo is a nullable Int, so a
     * missing size reads as null rather than 0.
     */
    data class MapFileResponse(
        @SerializedName("url") val url: String? = null,
        @SerializedName("sizeInKo") val sizeInKo: Int? = null,
        @SerializedName("name") val name: String? = null
    )
}

/** A sport practised at a venue. */
data class SportResponse(
    @SerializedName("code") val code: String? = null,
    @SerializedName("label") val label: String? = null
)

/**
 * A disrupted place (roadworks, closed street …) near the user: its position, summary, start date,
 * information link, actions and the map shapes outlining it.
 */
data class DisruptionPlaceResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("infoUrl") val infoUrl: String? = null,
    @SerializedName("resume") val resume: String? = null,
    @SerializedName("startDate") val startDate: String? = null,
    @SerializedName("actions") val actions: List<ActionResponse> = emptyList(),
    @SerializedName("shapes") val shapes: List<WsShapeResponse> = emptyList()
)

/**
 * One map shape of a disrupted place: its type ("circle", "polygon", "polyline"), its geometries
 * (a circle's latitude and longitude, or one encoded polyline per part) and its drawing style.
 * Colours are strings such as "#FF0000" and opacities decimal strings between 0 and 1.
 */
data class WsShapeResponse(
    @SerializedName("type") val type: String = "",
    @SerializedName("geometries") val geometries: List<String> = emptyList(),
    @SerializedName("fillColor") val fillColor: String? = null,
    @SerializedName("fillOpacity") val fillOpacity: String? = null,
    @SerializedName("strokeColor") val strokeColor: String? = null,
    @SerializedName("strokeOpacity") val strokeOpacity: String? = null,
    @SerializedName("strokeWeight") val strokeWeight: Int? = null,
    @SerializedName("radius") val radius: Double? = null
)
