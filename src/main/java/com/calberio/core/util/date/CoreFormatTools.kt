/*
 * Turns a duration in seconds into a short text of days, hours and minutes from string and plural
 * resources, and formats a Date as a 24-hour time. formatDurationToDisplayWithSpans does all the
 * work and can style the numbers. The formatDurationToDisplay overloads drop the styling, trim the
 * result and fill in defaults for Java callers. The private unit helpers pick an abbreviated
 * suffix form, or a plural form when accessible is set.
 */
package com.calberio.core.util.date

import android.content.res.Resources
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.calberio.core.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CoreFormatTools {

    /**
     * Largest unit shown: Day splits into days, hours and minutes, Hour folds days into the hour
     * count, and Minute shows only a total minute count.
     */
    enum class DurationDepth {
        Day, Hour, Minute
    }

    /**
     * Format time to combination of days, hours and minutes
     *
     * @param timeInSec time to format in second
     * @param resources to obtain string format
     * @param depth to know if time format has to be in depth
     * @param accessible string format had to be accessible or not (if accessible : minutes and hours are not abbreviated)
     * @param valueSpan (May be null) Add a particular style to numbers
     * @return formatted [AnnotatedString]
     */
    fun formatDurationToDisplayWithSpans(
        timeInSec: Long,
        resources: Resources,
        depth: DurationDepth = DurationDepth.Day,
        accessible: Boolean = false,
        valueSpan: SpanStyle? = null,
    ): AnnotatedString {

        // Shown instead of a number when the fallback at the end applies, passed as the value
        // string of the minute unit.
        val lowerTimeDuration = resources.getString(R.string.lower_time_duration)

        val oneDaySecond = 24L * 60L * 60L
        val oneHourSecond = 60L * 60L
        val oneMinuteSecond = 60L

        // NB : before became 0-23 for hours and 0-59 for minutes and secondes
        val days = timeInSec / oneDaySecond
        // Example: 3700 s gives totalMinutes 61, hours 1, minutes 1 and seconds 40.
        val totalMinutes = timeInSec / oneMinuteSecond
        val hours = timeInSec / oneHourSecond % 24
        val minutes = totalMinutes % 60
        val seconds = timeInSec % 60

        // Example with depth Day and accessible false: 3700 s appends the hour unit for 1, no
        // space, then a bare "01", since the minute suffix is only added with days, no hours,
        // Minute depth or accessible.
        return buildAnnotatedString {
            if (days > 0 && depth == DurationDepth.Day) {
                val dayString = dayUnit(resources, days.toInt(), accessible)
                append(dayString)

                valueSpan?.let {
                    // The style range is taken from the first occurrence of the digits inside the
                    // unit text.
                    val start = dayString.indexOf(days.toString())
                    addStyle(
                        style = it,
                        start = start,
                        start + days.toString().length
                    )
                }

                // When nothing follows, this trailing space is removed by the trim in
                // formatDurationToDisplay.
                append(" ")
            }

            if ((hours > 0 && depth == DurationDepth.Day) || (totalMinutes >= 60 && depth == DurationDepth.Hour)) {
                // For Hour depth the count is totalMinutes / 60, whole hours with no day split, so
                // 90000 s gives 25 instead of 1.
                val cHours: Int = if (depth == DurationDepth.Hour) {
                    totalMinutes / oneMinuteSecond
                } else {
                    hours
                }.toInt()
                val hourString = hourUnit(resources, cHours, accessible)
                append(hourString)

                valueSpan?.let {
                    val start = hourString.indexOf(cHours.toString())
                    addStyle(
                        style = it,
                        start = start,
                        start + cHours.toString().length
                    )
                }
                // Reads as (minutes > 0 && days > 0) || accessible, so without accessible form the
                // minutes follow the hour text directly unless days are shown.
                if (minutes > 0 && days > 0 || accessible) {
                    append(" ")
                }
            }

            if (minutes > 0) {
                val cMinutes = StringBuilder()
                // A leading zero is added only after a day or hour value, so 3660 s gives "01" but
                // 540 s gives "9".
                if (days > 0 || hours > 0) {
                    if (minutes < 10 &&
                        depth in listOf(DurationDepth.Hour, DurationDepth.Day)
                    ) {
                        cMinutes.append("0")
                    } else if (totalMinutes < 10 && depth == DurationDepth.Minute) {
                        cMinutes.append("0")
                    }
                }
                // Minute depth shows the total minute count, so 3700 s gives 61 rather than 1.
                if (depth == DurationDepth.Minute) {
                    cMinutes.append(totalMinutes)
                } else {
                    cMinutes.append(minutes)
                }

                // When this is false, the minutes follow the hour value with no unit, giving a
                // compact hours-and-minutes form.
                if (days != 0L || hours == 0L || depth == DurationDepth.Minute || accessible) {
                    val time = cMinutes.toString().toInt()
                    val minuteString = minuteUnit(
                        res = resources,
                        accessible = accessible,
                        value = cMinutes.toString().toInt(),
                        valueString = cMinutes.toString()
                    )

                    append(minuteString)
                    valueSpan?.let {
                        val start = minuteString.indexOf(time.toString())
                        addStyle(
                            style = it,
                            start = start,
                            start + time.toString().length
                        )
                    }
                } else {
                    valueSpan?.let {
                        withStyle(it) {
                            append(cMinutes.toString())
                        }
                    } ?: run {
                        append(cMinutes.toString())
                    }
                }
            }

            // Depends only on the day, hour and minute parts, so a duration such as 45 s gets the
            // lower_time_duration text with the singular plural (value 1).
            if ((days <= 0 && hours <= 0 && minutes <= 0) && seconds >= 0) {
                val lowerMinutesString = minuteUnit(
                    res = resources,
                    accessible = accessible,
                    value = 1,
                    valueString = lowerTimeDuration
                )

                append(lowerMinutesString)
                valueSpan?.let {
                    val start = lowerMinutesString.indexOf(lowerTimeDuration)
                    addStyle(
                        style = it,
                        start = start,
                        start + lowerTimeDuration.length
                    )
                }
            }
        }
    }

    /**
     * Format time to combination of days, hours and minutes
     *
     * @param timeInSec time to format in second
     * @param resources to obtain string format
     * @param depth to know if time format has to be in depth
     * @param accessible string format had to be accessible or not (if accessible : minutes and hours are not abbreviated)
     * @return formatted String
     */
    @JvmStatic
    fun formatDurationToDisplay(
        timeInSec: Long,
        resources: Resources,
        depth: DurationDepth = DurationDepth.Day,
        accessible: Boolean = false,
    ): CharSequence = formatDurationToDisplayWithSpans(timeInSec, resources, depth, accessible).text.trim()

    /**
     * Format time to combination of days, hours and minutes
     *
     * @param timeInSec time to format in second
     * @param resources to obtain string format
     * @return formatted String
     */
    @JvmStatic
    fun formatDurationToDisplay(timeInSec: Long, resources: Resources): CharSequence = formatDurationToDisplay(
        timeInSec,
        resources,
        DurationDepth.Day,
        accessible = false,
    )

    /**
     * Overload for Java callers that pass a depth but want the short form.
     */
    @JvmStatic
    fun formatDurationToDisplay(timeInSec: Long, resources: Resources, depth: DurationDepth): CharSequence = formatDurationToDisplay(
        timeInSec,
        resources,
        depth,
        accessible = false,
    )

    /**
     * The accessible form lets the plural resource format the value; otherwise the number is
     * joined to the day suffix with no space.
     */
    private fun dayUnit(res: Resources, value: Int, accessible: Boolean) =
        if (accessible) res.getQuantityString(R.plurals.date_days_description, value, value) else value.toString() + res.getString(R.string.suffix_unit_day)

    private fun hourUnit(res: Resources, value: Int, accessible: Boolean) =
        if (accessible) res.getQuantityString(R.plurals.aroundme_v3_tts_hours, value, value) else value.toString() + res.getString(R.string.suffix_unit_hour)

    /**
     * The plural is chosen by value but formatted with valueString when given, which lets a padded
     * "01" or the lower_time_duration text appear; the short form puts a space before the suffix.
     */
    private fun minuteUnit(
        res: Resources,
        accessible: Boolean,
        value: Int,
        valueString: String? = null,
    ) = if (accessible) res.getQuantityString(
        R.plurals.date_minutes_description,
        value,
        valueString ?: value
    ) else (valueString ?: value.toString()) + ' ' + res.getString(R.string.suffix_unit_minutes)

    fun getHours(date: Date): String {
        val pattern = "HH:mm"
        // A new SimpleDateFormat is built on each call because its instances are not safe to share
        // across threads.
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        return format.format(date)
    }
}
