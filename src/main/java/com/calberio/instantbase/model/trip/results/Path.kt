/*
 * One path of a journey as the journey planner sends it: its mode (as the server writes it), its
 * distance (metres) and duration (seconds), its departure and arrival dates, the stops it starts and
 * ends at, the operator that runs it, the vehicle run (with its line) a public transport path rides,
 * the disruptions on it, its turn-by-turn indications, its shapes (encoded polylines) and, on a
 * ride-sharing path, the users'
 * journeys it joins, on a bike or car path, its sections by kind of road, and, on a public transport
 * path, the stops it calls at on the way (both ends excluded), and, on a bike-sharing station path,
 * the station; on a park's path the park, on a kick-scooter station's the station, on a
 * free-floating vehicle's the vehicle. The roadmap builds one step per path, in the
 * same order, and the home screen's saved roadmaps list their modes.
 */
package com.calberio.instantbase.model.trip.results

import android.os.Parcelable
import com.calberio.instantbase.model.disruptions.Disruption
import com.calberio.instantbase.model.locations.BikeParkInformation
import com.calberio.instantbase.model.locations.BikeSharingStation
import com.calberio.instantbase.model.locations.SecureBikePark
import com.calberio.instantbase.model.locations.freefloating.FreeFloatingVehicleInformation
import com.calberio.instantbase.model.locations.kickscooterstation.KickScooterStation
import com.calberio.instantbase.model.locations.parks.ParkInformation
import com.calberio.instantbase.model.ridesharing.userjourney.UserJourney
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.instantbase.model.trip.results.pathinfo.cyclability.SectionInfo
import com.calberio.instantbase.model.trip.JourneyFareInformation
import com.calberio.instantbase.model.trip.results.pathinfo.ridehailing.RideHailingInfo
import com.calberio.instantbase.model.trip.results.pathinfo.ridesharing.RideSharingInfo
import com.calberio.webservice.actions.data.ActionResponse
import kotlinx.parcelize.WriteWith
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Date
import com.`is`.android.tools.date.DateTools

@Parcelize
data class Path(
    @SerializedName("mode")
    val mode: String? = null,
    @SerializedName("distance")
    val distance: Int = 0,
    @SerializedName("duration")
    val duration: Int = 0,
    @SerializedName("cost")
    val cost: Int = 0,
    @SerializedName("departuredatetime")
    val departuredatetime: String? = null,
    @SerializedName("arrivaldatetime")
    val arrivaldatetime: String? = null,
    @SerializedName("start")
    val start: StopPoint = StopPoint(),
    @SerializedName("end")
    val end: StopPoint = StopPoint(),
    @SerializedName("operatorid")
    val operatorId: String? = null,
    @SerializedName("vehiclejourney")
    val vehiclejourney: VehicleJourney? = null,
    @SerializedName("disruptions")
    val disruptions: List<Disruption>? = null,
    @SerializedName("indications")
    val indications: List<Indication> = emptyList(),
    @SerializedName("shapes")
    val shapes: List<String>? = null,
    @SerializedName("userjourneys")
    val userjourneys: List<UserJourney>? = null,
    @SerializedName("sectionInfos")
    val sectionInfos: List<SectionInfo>? = null,
    @SerializedName("stops")
    val stops: List<StopPoint>? = null,
    @SerializedName("bikesharingstation")
    val bikesharingstation: BikeSharingStation? = null,
    /** On an on-demand path: how long before leaving the ride is booked (seconds), the service's note (HTML). */
    @SerializedName("bookingDuration")
    val bookingDuration: Int? = null,
    @SerializedName("comment")
    val comment: String? = null,
    /** The server's actions for what the path rides (book it...), null when it sends none. */
    @SerializedName("actions")
    val actions: @WriteWith<JourneyFareInformation.ActionsParceler> List<ActionResponse>? = null,
    /** The offer a VTC path rides, a ride-hailing path's offer, a ride-sharing path's ride and fare. */
    @SerializedName("vtcInformation")
    val vtcInformation: RideHailingInfo? = null,
    @SerializedName("rideHailingInformation")
    val rideHailingInformation: RideHailingInfo? = null,
    @SerializedName("ridesharing")
    val ridesharing: RideSharingInfo? = null,
    @SerializedName("fareInformation")
    val fareInformation: JourneyFareInformation? = null,
) : Parcelable {

    /** On a car park path, the park; on a bike park path (BIKEPARK), the park with its alternatives;
     * on a secure one, that park; on an own-bike ride, the park it ends at; on a kick-scooter station
     * path, the station; on a free-floating vehicle's paths, the vehicle. Read from the answer only
     * (not parcelled). */
    @IgnoredOnParcel
    @SerializedName("park")
    var park: ParkInformation? = null

    @IgnoredOnParcel
    @SerializedName("bikePark")
    var bikePark: BikeParkInformation? = null

    @IgnoredOnParcel
    @SerializedName("secureBikePark")
    var secureBikePark: SecureBikePark? = null

    @IgnoredOnParcel
    @SerializedName("arrivalBikePark")
    var arrivalBikePark: BikeParkInformation? = null

    @IgnoredOnParcel
    @SerializedName("kickScooterStation")
    var kickScooterStation: KickScooterStation? = null

    @IgnoredOnParcel
    @SerializedName("freeFloatingVehicleInformation")
    var freeFloatingVehicleInformation: FreeFloatingVehicleInformation? = null

    /** The departure date; a missing or unreadable one gives the current time. */
    @IgnoredOnParcel
    val departureDate: Date
        get() = DateTools.parseISO8601Date(departuredatetime) ?: Date()

    /**
     * The disruption of the path to show first: the most critical one (CRITICAL, then MEDIUM, then
     * any other), the first listed among equals; null when the path has none.
     */
    @IgnoredOnParcel
    val maximumPriorityDisruption: Disruption?
        get() = disruptions?.minByOrNull { CRITICITY_ORDER.indexOf(it.criticity.uppercase()).let { i -> if (i < 0) CRITICITY_ORDER.size else i } }

    private companion object {
        val CRITICITY_ORDER = listOf("CRITICAL", "MEDIUM", "MINOR")
    }
}
