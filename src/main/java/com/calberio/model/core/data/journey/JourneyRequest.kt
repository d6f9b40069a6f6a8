/*
 * An itinerary search: from where to where, through which stops (with an optional stay at each),
 * leaving now, at or arriving by a date, with the rider's preferences (walk, bike and car profiles,
 * wheelchair, criterion, excluded modes and operators, school lines), the lines and stops to avoid
 * and an optional park-and-ride. The route screen receives it in its arguments and edits copies.
 */
package com.calberio.model.core.data.journey

import android.os.Parcelable
import com.calberio.model.core.data.place.Poi
import kotlinx.parcelize.Parcelize
import java.util.Date

@Parcelize
data class JourneyRequest(
    val from: From? = null,
    val to: To? = null,
    val viaList: MutableList<Via> = mutableListOf(),
    val dateTime: RouteDateType = RouteDateType.Now,
    val parkParameters: ParkParameters? = null,
    val bike: Bike? = null,
    val walk: Walk? = null,
    val car: Car? = null,
    val wheelchairAccessible: Boolean = false,
    val criterion: String? = null,
    val excludedModes: List<String> = emptyList(),
    val excludedOperators: List<String> = emptyList(),
    val useSchoolTrip: Boolean = false,
    val shouldComputeShape: Boolean = false,
    val evictLines: List<EvictLine> = emptyList(),
    val evictStops: List<EvictStop> = emptyList(),
    val avoidDisruption: Boolean = false,
    val estimated: Boolean = true
) : Parcelable {

    /** Whether the journeys must be wheelchair accessible. */
    val accessible: Boolean get() = wheelchairAccessible

    @Parcelize
    data class From(val poi: Poi) : Parcelable

    @Parcelize
    data class To(val poi: Poi) : Parcelable

    /** A stop on the way, with the minutes to stay there when set. */
    @Parcelize
    data class Via(var poi: Poi, var duration: Int? = null) : Parcelable

    /** Use a park-and-ride, the one of [parkingPoiId]. */
    @Parcelize
    data class ParkParameters(val parkingPoiId: String) : Parcelable

    @Parcelize
    data class Bike(val bikeProfile: String) : Parcelable

    @Parcelize
    data class Walk(
        val walkProfile: String,
        val walkMore: Boolean? = null,
        val walkDistance: Int? = null
    ) : Parcelable

    @Parcelize
    data class Car(val avoidTolls: Boolean) : Parcelable

    /** A line the journeys must not use. */
    @Parcelize
    data class EvictLine(val id: String) : Parcelable

    /** A stop the journeys must not go through. */
    @Parcelize
    data class EvictStop(val id: String) : Parcelable

    /** When the journey happens: now, leaving at a date, or arriving by a date. */
    sealed class RouteDateType : Parcelable {
        @Parcelize
        data object Now : RouteDateType()

        sealed class Timed : RouteDateType() {
            abstract val date: Date
        }

        @Parcelize
        data class DepartureAt(override val date: Date) : Timed()

        @Parcelize
        data class ArrivalBy(override val date: Date) : Timed()
    }
}
