/*
 * Decides whether a saved journey now takes longer. If disruption alerting is enabled, it requests
 * a car journey for the trip parameters, departing this minute. It then compares the first
 * returned journey's duration in minutes with the saved journey's duration. The saved journey is
 * kept in a field so the JourneysReponse extension can read it. This means invoke must assign that
 * field before the check runs.
 */
package com.`is`.android.domain.usecases

import android.content.Context
import com.calberio.instantbase.model.responses.JourneysReponse
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.TripParameter
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.data.journey.JourneyRepository
import com.`is`.android.data.remote.request.journey.JourneysParametersRequest
import com.`is`.android.domain.alerting.AlertingCompat
import com.`is`.android.tools.date.DateTools
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class GetFavoriteJourneyTrafficAlertingUseCase(
    private val repository: JourneyRepository,
    private val applicationContext: Context,
) {
    private lateinit var journey: Journey

    suspend operator fun invoke(journey: Journey, tripParameter: TripParameter): Boolean {
        if (!AlertingCompat.hasAlertDisruption(applicationContext)) return false
        this.journey = journey
        // The departure time is now, with seconds set to zero.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
        }
        val request = JourneysParametersRequest.Builder()
            .tripParameter(applicationContext, tripParameter)
            .mode(Modes.CAR)
            .departureDate(calendar.time)
            .build()
        // A null response, or one with no journeys, counts as no change.
        return repository.getJourneys(request)?.hasJourneyTrafficChanged() ?: false
    }

    private fun JourneysReponse.hasJourneyTrafficChanged(): Boolean {
        val lastJourneyAmplitude = this@GetFavoriteJourneyTrafficAlertingUseCase.journey.arrivalDateMinusStartDateToMinutes()
        this.journeys?.firstOrNull()?.let { incomeJourney ->
            val incomeJourneyAmplitude = incomeJourney.arrivalDateMinusStartDateToMinutes()
            // Only a longer duration triggers this: if the saved trip takes 30 minutes and the new
            // one 31, then 31 − 30 = 1 ≥ 1 gives true, and a shorter trip gives false.
            if (incomeJourneyAmplitude - lastJourneyAmplitude >= JOURNEY_DIFF_MINUTES) {
                return true
            }
        }
        return false
    }

    private fun Journey.arrivalDateMinusStartDateToMinutes(): Long {
        // A date that fails to parse is replaced by the current time, so the duration is then
        // measured from or to now.
        val diff = (DateTools.parseISO8601Date(this.arrivaldatetime) ?: Date()).time -
            (DateTools.parseISO8601Date(this.realstartdatetime) ?: Date()).time
        // toMinutes truncates, so a 90-second difference counts as 1 minute.
        return TimeUnit.MILLISECONDS.toMinutes(diff)
    }

    companion object {
        const val JOURNEY_DIFF_MINUTES = 1
    }
}
