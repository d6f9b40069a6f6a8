/*
 * What a trip search asks for: its kind, the places it goes from and to, the date and whether it
 * is a departure or an arrival date, the modes it may use, the user's trip options (walk and bike
 * speed, criterion, wheelchair boarding, tolls) and the lines and stops the user asked to avoid.
 * The options start on their defaults (read from the preferences and resources through the given
 * Context). A route request is built from it (JourneysParametersRequest.Builder.tripParameter),
 * and the last results of each route tab are kept with the parameter they answer: two parameters
 * are equal when all of these are.
 */
package com.calberio.instantbase.model.trip

import android.content.Context
import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.stop.Stop
import com.calberio.instantbase.model.trip.tripparameteroption.TripParameterOptionAvoidTolls
import com.calberio.instantbase.model.trip.tripparameteroption.TripParameterOptionBikeSpeed
import com.calberio.instantbase.model.trip.tripparameteroption.TripParameterOptionCriterion
import com.calberio.instantbase.model.trip.tripparameteroption.TripParameterOptionWalkSpeed
import com.calberio.instantbase.model.trip.tripparameteroption.TripParameterOptionWheelchairBoarding
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Modes
import java.util.Date

class TripParameter(
    context: Context,
    /** True when [date] is the departure date, false when it is the arrival date. */
    var isDeparture: Boolean,
    /** Modes the search may use. */
    var modes: List<Modes>,
) {
    /** Kinds of trip search. */
    enum class TripType { TRIP }

    var tripType: TripType = TripType.TRIP

    var from: Poi? = null
    var to: Poi? = null

    /** Date of the search; null means now. */
    var date: Date? = null

    var optionWalkSpeed: TripParameterOptionWalkSpeed = TripParameterOptionWalkSpeed(context)
    var optionBikeSpeed: TripParameterOptionBikeSpeed = TripParameterOptionBikeSpeed(context)
    var optionCriterion: TripParameterOptionCriterion = TripParameterOptionCriterion(context)
    var optionWheelchairBoarding: TripParameterOptionWheelchairBoarding = TripParameterOptionWheelchairBoarding(context)
    var optionAvoidTolls: TripParameterOptionAvoidTolls = TripParameterOptionAvoidTolls(context)

    private val _evictedLines = mutableListOf<Line>()
    private val _evictedPoints = mutableListOf<Stop>()

    /** Lines to leave out of the search, in the order they were added. */
    val evictedLines: List<Line> get() = _evictedLines

    /** Stops to leave out of the search, in the order they were added. */
    val evictedPoints: List<Stop> get() = _evictedPoints

    /** Leaves the line out of the next searches; a line already left out (same id) is not added twice. */
    fun addEvictedLine(line: Line) {
        if (_evictedLines.none { it.id == line.id }) _evictedLines.add(line)
    }

    /** Leaves the stop out of the next searches; a stop already left out (same id) is not added twice. */
    fun addEvictedPoint(stop: Stop) {
        if (_evictedPoints.none { it.id == stop.id }) _evictedPoints.add(stop)
    }

    private fun key(): List<Any?> = listOf(
        tripType, from, to, date, isDeparture, modes,
        optionWalkSpeed.value, optionBikeSpeed.value, optionCriterion.value,
        optionWheelchairBoarding.value, optionAvoidTolls.value,
        _evictedLines.map { it.id }, _evictedPoints.map { it.id },
    )

    override fun equals(other: Any?): Boolean = other is TripParameter && other.key() == key()

    override fun hashCode(): Int = key().hashCode()
}
