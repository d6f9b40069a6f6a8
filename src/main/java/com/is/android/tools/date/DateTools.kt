/*
 * Date helpers of the legacy screens: read a date sent as text (ISO 8601 as the web services
 * write it, or in a given pattern, or in the pattern a model reports through DateFormatInterface)
 * and write one back (ISO 8601, a pattern, a resource pattern, the hour, the week day and date).
 * Text that is null or does not match gives null (or an empty text where the callers show it
 * directly). Every formatter is created on each call, so calls share no state.
 */
package com.`is`.android.tools.date

import android.content.Context
import androidx.annotation.StringRes
import com.calberio.sdk.tools.DateFormatInterface
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Date
import java.util.Locale

object DateTools {

    /** ISO 8601 as the web services write it: "2026-12-18T08:12:00+0100". */
    const val ISO8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

    /** Forms accepted when reading an ISO 8601 date: numeric zone, "+01:00" or "Z" zone, milliseconds, no zone. */
    private val ISO8601_READ_FORMATS = listOf(
        ISO8601_FORMAT,
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
    )

    /** The date of an ISO 8601 text, null when it is null, blank or in none of the accepted forms. */
    @JvmStatic
    fun parseISO8601Date(date: String?): Date? {
        if (date.isNullOrBlank()) return null
        return ISO8601_READ_FORMATS.firstNotNullOfOrNull { getDate(date.trim(), it) }
    }

    /** The date as the web services expect it ("2026-12-18T08:12:00+0100"), in the device's zone. */
    @JvmStatic
    fun formatDateIso8601(date: Date): String = SimpleDateFormat(ISO8601_FORMAT, Locale.US).format(date)

    /** The date of a text in the pattern, null when the text is null or does not match it whole. */
    @JvmStatic
    fun getDate(date: String?, pattern: String): Date? {
        if (date == null) return null
        return try {
            SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(date)
        } catch (e: ParseException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** The date of a text in the pattern the model reports. */
    @JvmStatic
    fun getDate(date: String?, dateFormatInterface: DateFormatInterface): Date? =
        getDate(date, dateFormatInterface.getDateFormat())

    /** The date written in the pattern (device language), null without a date. */
    @JvmStatic
    fun getDateAsString(date: Date?, format: String): String? =
        date?.let { SimpleDateFormat(format, Locale.getDefault()).format(it) }

    /** A text date read in the pattern and written in the pattern of the string resource. */
    @JvmStatic
    fun getReadableDateAsString(date: String?, pattern: String, @StringRes format: Int, context: Context): String? =
        getReadableDateAsString(date, pattern, context.getString(format), context)

    /**
     * A text date read in the pattern and written in the format (device language), with a capital
     * first letter ("Lundi 12 février à 08:12"); null when the text does not match the pattern.
     */
    @JvmStatic
    fun getReadableDateAsString(date: String?, pattern: String, format: String, context: Context): String? {
        val locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()
        return getDate(date, pattern)
            ?.let { SimpleDateFormat(format, locale).format(it) }
            ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
    }

    /** The week day and date of an ISO 8601 text ("lun. 12 févr."), empty when it cannot be read. */
    @JvmStatic
    fun getWeekDayAndDateFormatted(date: String?): String =
        parseISO8601Date(date)?.let { SimpleDateFormat("EEE dd MMM", Locale.getDefault()).format(it) }.orEmpty()

    /**
     * The name of a week day by its number, 1 for Monday to 7 for Sunday, short ("lun.") or full
     * ("lundi"); empty for any other number.
     */
    @JvmStatic
    fun getWeekDayById(day: Int, short: Boolean): String {
        if (day !in 1..7) return ""
        return DayOfWeek.of(day).getDisplayName(if (short) TextStyle.SHORT else TextStyle.FULL, Locale.getDefault())
    }

    /** The hour of an ISO 8601 text ("08:12"), empty when it cannot be read. */
    @JvmStatic
    fun getTimeFormatted(date: String?): String =
        parseISO8601Date(date)?.let { SimpleDateFormat("HH:mm", Locale.getDefault()).format(it) }.orEmpty()

    /**
     * The hour of a text date in the pattern the model reports, written as the device shows hours
     * (12 or 24 hours); null when the text cannot be read.
     */
    @JvmStatic
    fun getHours(date: String?, dateFormatInterface: DateFormatInterface, context: Context): String? =
        getDate(date, dateFormatInterface)?.let { android.text.format.DateFormat.getTimeFormat(context).format(it) }
}
