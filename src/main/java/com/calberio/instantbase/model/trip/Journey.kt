/*
 * One journey of a trip search, as the journey planner sends it (server field names kept): its id,
 * the text shown above it, its departure (planned and real-time) and arrival dates, total time
 * (seconds) and cost (cents), the fares to pay it with, CO2 emitted (g) by it and by the same trip
 * by car, the criterion it was computed for, the modes it uses and its paths, with the places it
 * goes from and to. The app adds the journey type of the search it came from (the route tab) and
 * the roadmap steps built from its paths (not sent, not parcelled: rebuilt when missing). Kept as
 * JSON for the favourite and recent journeys, and parcelled to the guidance.
 */
package com.calberio.instantbase.model.trip

import android.os.Parcelable
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.trip.results.ElevationData
import com.calberio.instantbase.model.trip.results.FareAvailability
import com.calberio.instantbase.model.trip.results.Partner
import com.calberio.instantbase.model.trip.results.Path
import com.calberio.instantbase.model.trip.results.Pricing
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.transport.Modes
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.util.Date
import com.`is`.android.tools.date.DateTools

@Parcelize
class Journey(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("header")
    var header: String? = null,
    @SerializedName("startdatetime")
    var startdatetime: String? = null,
    @SerializedName("realstartdatetime")
    var realstartdatetime: String? = null,
    @SerializedName("arrivaldatetime")
    var arrivaldatetime: String? = null,
    @SerializedName("totaltime")
    var totaltime: Int = 0,
    @SerializedName("totalcost")
    var totalcost: Int = 0,
    @SerializedName("co2")
    var co2: String = "",
    @SerializedName("carco2")
    var carco2: String = "",
    @SerializedName("criterion")
    var criterion: String? = null,
    @SerializedName("modes")
    var modes: List<Modes>? = null,
    @SerializedName("paths")
    var paths: List<Path> = emptyList(),
    @SerializedName("fareinformations", alternate = ["fareInformations"])
    var fareinformations: List<JourneyFareInformation> = emptyList(),
    @SerializedName("from")
    var from: Stop? = null,
    @SerializedName("to")
    var to: Stop? = null,
    @SerializedName("journeyType")
    var journeyType: Int = 0,
    @SerializedName("uuid")
    private var savedUuid: String? = null,
    @SerializedName("farezone")
    var farezone: String? = null,
    @SerializedName("pricing")
    var pricing: Pricing? = null,
    @SerializedName("fareAvailability")
    var fareAvailability: FareAvailability? = null,
    @SerializedName("elevationData")
    var elevationData: ElevationData? = null,
    @SerializedName("partners")
    var partners: List<Partner>? = null,
) : Parcelable {

    /** The id the journey is saved under as a favourite or recent one: the one given, else its own id. */
    var uuid: String?
        get() = savedUuid ?: id
        set(value) { savedUuid = value }

    /** The roadmap steps built from the paths, one per path; null until they are built. */
    @IgnoredOnParcel
    @Transient
    var steps: List<Step>? = null

    /** The real-time departure, else the planned one; the current time when neither is readable. */
    val realStartDate: Date
        get() = DateTools.parseISO8601Date(realstartdatetime) ?: DateTools.parseISO8601Date(startdatetime) ?: Date()

    /** The arrival; the current time when it is not readable. */
    val arrivalDate: Date
        get() = DateTools.parseISO8601Date(arrivaldatetime) ?: Date()

    /** A path in a driver's car found by the ride-sharing service. */
    val isJourneyRideSharing: Boolean
        get() = paths.any { Modes.fromEnumNullable(it.mode) == Modes.RIDESHARING }

    /** A path offered by a ride-sharing ad (a driver's published trip). */
    val isJourneyRideSharingAd: Boolean
        get() = paths.any { Modes.fromEnumNullable(it.mode) == Modes.RIDESHARINGAD }

    /** Driven all the way in the user's car: a car path and no public transport. */
    val isJourneyCar: Boolean
        get() = usedModes.contains(Modes.CAR) && usedModes.none { it in Modes.PUBLIC_TRANSPORT_MODES }

    /** Public transport joined with another way of travelling than walking (bike, car, park...). */
    val isJourneyMultimodal: Boolean
        get() = usedModes.any { it in Modes.PUBLIC_TRANSPORT_MODES } &&
            usedModes.any { it !in Modes.PUBLIC_TRANSPORT_MODES && it != Modes.WALK && it != Modes.WAITING }

    /**
     * The path ridden on a shared bike, the user's own bike, a kick scooter or an electric bike
     * (the part the bike guidance follows); an empty path when the journey has none.
     */
    val pathSharedBike: Path
        get() = pathOf(Modes.BIKE)

    val pathPrivateBike: Path
        get() = pathOf(Modes.PBIKE)

    val pathKickscooter: Path
        get() = pathOf(Modes.KICKSCOOTER, Modes.FREEFLOATINGKICKSCOOTER)

    val pathElectroBike: Path
        get() = pathOf(Modes.E_BIKE)

    private fun pathOf(vararg modes: Modes): Path =
        paths.firstOrNull { Modes.fromEnumNullable(it.mode) in modes } ?: Path()

    private val usedModes: List<Modes>
        get() = modes ?: paths.mapNotNull { Modes.fromEnumNullable(it.mode) }

    companion object {
        /**
         * What the journey's car paths cost to drive, from the first one's start to the last one's
         * end, in the pricing's currency (euros when none is given); null without a priced car path.
         */
        @JvmStatic
        fun getCarPriceInformation(journey: Journey): JourneyCarPriceInformation? {
            val carPaths = journey.paths.filter { Modes.fromEnumNullable(it.mode) == Modes.CAR }
            val price = carPaths.sumOf { it.cost }
            if (carPaths.isEmpty() || price <= 0) return null
            return JourneyCarPriceInformation(
                carPrice = price,
                currency = journey.pricing?.currency ?: "EUR",
                distance = carPaths.sumOf { it.distance },
                start = carPaths.first().start,
                end = carPaths.last().end,
            )
        }
    }
}
