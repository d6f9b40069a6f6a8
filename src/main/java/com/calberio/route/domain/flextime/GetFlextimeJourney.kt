/*
 * Fetches a flextime journey only while the current time falls inside a flextime window configured
 * for today. The itinerary options come from the layouts store. The entry for today's English
 * weekday name is found, and each of its windows is projected onto today's date and compared with
 * now. When there is no matching window, or the options can't be read, a NoDataException error is
 * returned and the repository is never called.
 */
package com.calberio.route.domain.flextime

import com.dropbox.android.external.store4.get
import com.calberio.core.utilities.result.Result
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.layouts.LayoutItems
import com.calberio.model.route.flextime.Flextime
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.calberio.repository.journey.data.JourneyRepository
import com.calberio.sdk.data.commons.NoDataException
import com.`is`.android.sharedextensions.isGreaterThan
import com.`is`.android.sharedextensions.toString
import java.util.Calendar
import java.util.Date
import java.util.Locale

class GetFlextimeJourney(
        private val repo: JourneyRepository,
        private val layouts: LayoutsRepository
) {
    suspend operator fun invoke(isDateNow: Boolean, from: JourneyRequest.From, to: JourneyRequest.To): Result<Flextime> {
        val itineraryOptions = layouts.itineraryOptions
        // Any failure while reading the options ends the call early with the same error as being
        // out of range.
        val days = runCatching { itineraryOptions.get(Unit) }
                .getOrElse { return Result.Error(NoDataException()) }

        return if (isInRange(days)) repo.getFlextime(isDateNow, from, to)
        else Result.Error(NoDataException())
    }

    private fun isInRange(days: List<LayoutItems.FlextimeDate>): Boolean {
        val currentDay = Date().toString("EEEE", Locale.US)

        // Only the first entry whose day matches today counts; a missing day or times list yields
        // false.
        return days.firstOrNull { it.day.equals(currentDay, ignoreCase = true) }
                ?.times
                ?.filter { itinerary ->
                    val starTime = flextimeDate(itinerary.startDate)
                    val endTime = flextimeDate(itinerary.endDate)
                    // Example: a window of 08:00 to 10:30 and a current time of 09:15 are all
                    // moved onto today's date, so 09:15 lies between the bounds and the window
                    // matches.
                    val currentDate = flextimeDate(Date())

                    return@filter currentDate >= starTime && currentDate <= endTime
                }
                ?.size
                ?.isGreaterThan(0) ?: false
    }

    private fun flextimeDate(date: Date): Date = Calendar.getInstance()
            .apply { time = date }
            .dayHours()

    // Today's date carrying the hour and minute of this calendar
    private fun Calendar.dayHours(): Date = Calendar.getInstance()
            .apply {
                // Seconds and milliseconds come from the current moment rather than from the
                // source date, so only hour and minute take part in the comparison.
                time = Date()
                set(Calendar.HOUR_OF_DAY, this@dayHours.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, this@dayHours.get(Calendar.MINUTE))
            }
            .time
}
