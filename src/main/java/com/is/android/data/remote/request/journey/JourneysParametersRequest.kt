/*
 * Body of a route search on the core web service (InstantCoreService.getJourneys): the network,
 * the places to go from and to, the date and whether it is a departure or an arrival date, the
 * modes to use, the user's trip options (walk and bike speed, criterion, wheelchair boarding,
 * tolls), the lines and stops to avoid, and the stands to pin: a park (park and ride or car park)
 * or the bike-sharing stations to take and leave a bike at. Built with the Builder from a trip
 * parameter, then narrowed (one mode, a date, a stand); valid() tells whether it can be sent.
 */
package com.`is`.android.data.remote.request.journey

import android.content.Context
import android.os.Parcelable
import com.calberio.core.domain.BuildParameterResolver
import com.calberio.instantbase.model.trip.TripParameter
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import com.`is`.android.tools.date.DateTools
import java.util.Date

class JourneysParametersRequest private constructor(
    @SerializedName("networkId") val networkId: Int,
    @SerializedName("from") val from: JourneyFromTo?,
    @SerializedName("to") val to: JourneyFromTo?,
    @SerializedName("date") val date: String?,
    @SerializedName("dateType") val dateType: String,
    @SerializedName("modes") val modes: List<String>,
    @SerializedName("walkSpeed") val walkSpeed: Int?,
    @SerializedName("bikeSpeed") val bikeSpeed: Int?,
    @SerializedName("criterion") val criterion: String?,
    @SerializedName("wheelchair") val wheelchair: Boolean?,
    @SerializedName("avoidTolls") val avoidTolls: Boolean?,
    @SerializedName("evictLines") val evictLines: List<String>,
    @SerializedName("evictStops") val evictStops: List<String>,
    @SerializedName("park") val park: JourneyFromTo?,
    @SerializedName("bikeDeparture") val bikeDeparture: JourneyFromTo?,
    @SerializedName("bikeArrival") val bikeArrival: JourneyFromTo?,
) {

    /** A search needs a network, a place to leave from (with an id or a position), one to go to and a mode. */
    fun valid(): Boolean = networkId > 0 && from?.isPlace() == true && to?.isPlace() == true && modes.isNotEmpty()

    /**
     * A place of a search, as sent and as the answer gives it back: its id (a stop area, a park, a
     * station; or "TYPE|id"), its type (ADDRESS, STOP_AREA, POI...), its name and its position.
     */
    @Parcelize
    data class JourneyFromTo(
        @SerializedName("id") val id: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("lat") val lat: Double? = null,
        @SerializedName("lon") val lon: Double? = null,
    ) : Parcelable {
        internal fun isPlace(): Boolean = !id.isNullOrEmpty() || (lat != null && lon != null)
    }

    class Builder {
        private var networkId = 0
        private var from: JourneyFromTo? = null
        private var to: JourneyFromTo? = null
        private var date: Date? = null
        private var departure = true
        private var modes: List<Modes> = emptyList()
        private var walkSpeed: Int? = null
        private var bikeSpeed: Int? = null
        private var criterion: String? = null
        private var wheelchair: Boolean? = null
        private var avoidTolls: Boolean? = null
        private var evictLines: List<String> = emptyList()
        private var evictStops: List<String> = emptyList()
        private var park: JourneyFromTo? = null
        private var bikeDeparture: JourneyFromTo? = null
        private var bikeArrival: JourneyFromTo? = null

        /**
         * Takes the network of the app and, when given, the trip parameter's places, date, modes,
         * options and avoided lines and stops.
         */
        fun tripParameter(context: Context, tripParameter: TripParameter?) = apply {
            networkId = BuildParameterResolver.networkId(context)
            tripParameter ?: return@apply
            from = tripParameter.from?.toFromTo()
            to = tripParameter.to?.toFromTo()
            date = tripParameter.date
            departure = tripParameter.isDeparture
            modes = tripParameter.modes
            walkSpeed = tripParameter.optionWalkSpeed.value
            bikeSpeed = tripParameter.optionBikeSpeed.value
            criterion = tripParameter.optionCriterion.value
            wheelchair = tripParameter.optionWheelchairBoarding.value
            avoidTolls = tripParameter.optionAvoidTolls.value
            evictLines = tripParameter.evictedLines.mapNotNull { it.id }
            evictStops = tripParameter.evictedPoints.mapNotNull { it.id }
        }

        fun mode(mode: Modes) = apply { modes = listOf(mode) }

        fun modes(modes: List<Modes>) = apply { this.modes = modes }

        /** Searches journeys leaving at the date. */
        fun departureDate(date: Date) = apply {
            this.date = date
            departure = true
        }

        /** Ends the car part of the journey at the park. */
        fun park(park: JourneyFromTo) = apply { this.park = park }

        /** Rides at the bike speed, taking and leaving the bike at the given stations when set. */
        fun bike(speed: Int, departure: JourneyFromTo?, arrival: JourneyFromTo?) = apply {
            bikeSpeed = speed
            bikeDeparture = departure
            bikeArrival = arrival
        }

        fun to(to: JourneyFromTo) = apply { this.to = to }

        fun build() = JourneysParametersRequest(
            networkId, from, to,
            date?.let { DateTools.formatDateIso8601(it) },
            if (departure) "DEPARTURE" else "ARRIVAL",
            modes.map { it.mode }, walkSpeed, bikeSpeed, criterion, wheelchair, avoidTolls,
            evictLines, evictStops, park, bikeDeparture, bikeArrival,
        )

        private fun Poi.toFromTo() = JourneyFromTo(
            id = id, type = type, name = name, lat = latLng.latitude, lon = latLng.longitude,
        )
    }
}
