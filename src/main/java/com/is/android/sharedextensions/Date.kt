/*
 * Extension helpers for java.util.Date that format to and parse from fixed patterns, check a day
 * against the device clock, and do field arithmetic. Every formatter and Calendar is created fresh
 * on each call, so calls share no state and need no particular order. Field edits copy the
 * receiver into a Calendar in the default time zone, change it, and return a new Date; only
 * randomize changes the receiver itself. atStartOfDay and atEndOfDay go through java.time with the
 * system default zone instead of Calendar.
 */
package com.`is`.android.sharedextensions

import android.text.format.DateUtils
import com.calberio.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.random.asKotlinRandom

// Factories: SimpleDateFormat is not thread-safe, so a new instance is created on each use
private val ISO8601Formatter = { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") } }

/**
 * Keeps milliseconds and a zone offset; only toDateFromIso8601Full uses it.
 */
private val ISO8601FullFormatter = { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault()) }

private val ISO8601ExpandedFormatter = { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()) }

@OptIn(ExperimentalStdlibApi::class)
val Date.isToday
    get() = DateUtils.isToday(time)

/**
 * Adding one day to a time from yesterday lands it in today, so DateUtils.isToday answers the
 * question.
 */
val Date.isYesterday get() = DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)

/**
 * Subtracting one day moves a time from tomorrow into today.
 */
val Date.isTomorrow get() = DateUtils.isToday(time - DateUtils.DAY_IN_MILLIS)

val Date.isTodayOrTomorrow get() = isToday || isTomorrow

@Deprecated("Use toString(format)", ReplaceWith("toString(dateFormat)"))
@OptIn(ExperimentalStdlibApi::class)
fun Date.dateAsString(
    dateFormat: String,
) = SimpleDateFormat(dateFormat, Locale.getDefault()).format(this)

@OptIn(ExperimentalStdlibApi::class)
fun Date.toString(
    dateFormat: String,
) = SimpleDateFormat(dateFormat, Locale.getDefault()).format(this)

@OptIn(ExperimentalStdlibApi::class)
fun Date.toString(
    dateFormat: String,
    locale: Locale,
) = SimpleDateFormat(dateFormat, locale).format(this)

/**
 * Always uses French day and month names, whatever the device locale.
 */
fun Date.toStringWS(dateFormat: String) = SimpleDateFormat(dateFormat, Locale.FRANCE).format(this)

@OptIn(ExperimentalStdlibApi::class)
/**
 * Return the date as an ISO 8601 date (2020-12-15T13:35:00Z). Provide default locale
 * @return iso 8601 date time
 */
fun Date.toIso8601String(): String {
    // The trailing Z is a quoted literal, so no offset is computed; the fields are those of the
    // UTC time zone.
    return ISO8601Formatter().format(this)
}

@OptIn(ExperimentalStdlibApi::class)
/**
 * Return the date as an ISO 8601 date with optional values (2020-12-15T13:35:00+02:30). Provide default locale
 * @return iso 8601 date time
 */
fun Date.toIso8601ExpandedString(): String {
    return ISO8601ExpandedFormatter().format(this)
}

/**
 * Unlike toDateFromFormatOrNull, text that does not match the pattern throws ParseException rather
 * than returning null.
 */
@OptIn(ExperimentalStdlibApi::class)
/**
 * Convert date from ISO 8601 format to Date object. Provide default locale
 * @return a Date object
 */
fun String.toDateFromIso8601(): Date? = ISO8601Formatter().parse(this)

@OptIn(ExperimentalStdlibApi::class)
/**
 * Convert date from ISO 8601 format with optional values to Date object. Provide default locale
 * @return a Date object
 */
fun String.toDateFromIso8601Expanded(): Date? = ISO8601ExpandedFormatter().parse(this)

@OptIn(ExperimentalStdlibApi::class)
/**
 * Convert date from ISO 8601 FULL implementation format to Date object.
 * Exemple string -> 2022-06-29T16:57:00.000+02:00
 * @return a Date object
 */
fun String.toDateFromIso8601Full(): Date? = ISO8601FullFormatter().parse(this)

@OptIn(ExperimentalStdlibApi::class)
/**
 * Convert date from 'yyyy-MM-dd'T'HH:mm:ss.SSSXXX' to Date object.
 * Exemple string -> 2022-06-29T16:57:00.000+02:00
 * @return a Date object or null if error
 */
fun String.toDateFromIso8601ThreeLetterFull(): Date? = toDateFromFormatOrNull("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

@OptIn(ExperimentalStdlibApi::class)
/**
 * Convert date from format to Date object.
 */
fun String.toDateFromFormatOrNull(format: String): Date? {
    val parser = SimpleDateFormat(format, Locale.getDefault())
    // Any failure, whether a malformed pattern or text that does not match, is logged at debug
    // level and turned into null.
    return try {
        parser.parse(this)
    } catch (e: Exception) {
        Timber.d(e)
        null
    }
}

@OptIn(ExperimentalStdlibApi::class)
/**
 * Add nb to the Date according to type
 * Ex: now.add(CalendarType.DATE, 2) --> now + 2 days
 */
fun Date.add(calendarType: CalendarType, nb: Int): Date = Calendar.getInstance().let {
    // Calendar.add carries overflow into the larger fields, so adding 2 of DATE to 30 January
    // gives 1 February.
    it.time = this
    when (calendarType) {
        CalendarType.MILLISECOND -> it.add(Calendar.MILLISECOND, nb)
        CalendarType.SECOND -> it.add(Calendar.SECOND, nb)
        CalendarType.MINUTE -> it.add(Calendar.MINUTE, nb)
        CalendarType.HOUR_OF_DAY -> it.add(Calendar.HOUR_OF_DAY, nb)
        CalendarType.DATE -> it.add(Calendar.DATE, nb)
        CalendarType.MONTH -> it.add(Calendar.MONTH, nb)
    }
    it.time
}

@OptIn(ExperimentalStdlibApi::class)
fun Date.set(calendarType: CalendarType, nb: Int): Date = Calendar.getInstance().let {
    it.time = this
    // Calendar is lenient by default, so out-of-range values roll over: DATE 32 in January becomes
    // 1 February. MONTH is zero-based, so 0 means January.
    when (calendarType) {
        CalendarType.MILLISECOND -> it[Calendar.MILLISECOND] = nb
        CalendarType.SECOND -> it[Calendar.SECOND] = nb
        CalendarType.MINUTE -> it[Calendar.MINUTE] = nb
        CalendarType.HOUR_OF_DAY -> it[Calendar.HOUR_OF_DAY] = nb
        CalendarType.DATE -> it[Calendar.DATE] = nb
        CalendarType.MONTH -> it[Calendar.MONTH] = nb
    }
    it.time
}

fun Date.roundMinutesToMultiplier(multiplier: Int): Date {
    val calendar = Calendar.getInstance().let { it.time = this; it }
    val mins = calendar.get(Calendar.MINUTE)

    // Rounds up to the next multiple. With multiplier 15, minute 7 gives ceil(0.47) * 15 = 15, and
    // minute 50 gives 60, which the lenient Calendar turns into minute 0 of the next hour. Seconds
    // and milliseconds are kept.
    calendar[Calendar.MINUTE] = (ceil(mins / multiplier.toDouble()) * multiplier).toInt()
    return calendar.time
}

fun Date.withoutMillis(): Date {
    return Calendar.getInstance().let {
        it.time = this
        it[Calendar.MILLISECOND] = 0
        it.time
    }
}

fun Date.withoutTime(): Date {
    return Calendar.getInstance().let {
        it.time = this
        // Sets local midnight in the default time zone; the date part is unchanged.
        it[Calendar.HOUR_OF_DAY] = 0
        it[Calendar.MINUTE] = 0
        it[Calendar.SECOND] = 0
        it[Calendar.MILLISECOND] = 0
        it.time
    }
}

fun Date.atTime(time: Date): Date {
    val timeCal = Calendar.getInstance().let { it.time = time; it }
    return Calendar.getInstance().let {
        it.time = this
        // Copies hour, minute and second from time but keeps the receiver's milliseconds. 10 March
        // 08:00:00.250 at 14:30:05 gives 10 March 14:30:05.250.
        it[Calendar.HOUR_OF_DAY] = timeCal.get(Calendar.HOUR_OF_DAY)
        it[Calendar.MINUTE] = timeCal.get(Calendar.MINUTE)
        it[Calendar.SECOND] = timeCal.get(Calendar.SECOND)
        it.time
    }
}

/**
 * The Long is milliseconds since the epoch.
 */
fun Long.asTimestampToDate(): Date = Calendar.getInstance(Locale.getDefault()).run {
    timeInMillis = this@asTimestampToDate
    time
}

fun Date.year(): Int =
    Calendar.getInstance().apply { timeInMillis = this@year.time }[Calendar.YEAR]

fun Date.monthYear(): String = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(this)

fun Date.dayMonthYear(): String = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(this)

/**
 * format is a DateFormat style constant such as DateFormat.SHORT or DateFormat.LONG.
 */
fun Date.toStandardDateString(format: Int): String = DateFormat.getDateInstance(format,Locale.getDefault()).format(this)

fun Date.shortDayMonthYear(): String = SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(this)

fun Date.fullDayMonthYear(): String = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(this)

/**
 * Uses French abbreviated names; weekDayMonthAccessible below spells out the day and month in
 * full.
 */
fun Date.weekDayMonth(): String = SimpleDateFormat("E dd MMM", Locale.FRANCE).format(this)

fun Date.weekDayMonthAccessible(): String = SimpleDateFormat("EEEE dd MMMM", Locale.FRANCE).format(this)

fun Date.timeHourMinutes(): String = SimpleDateFormat("HH':'mm", Locale.getDefault()).format(this)

fun Date.day(): String = SimpleDateFormat("dd", Locale.getDefault()).format(this)

fun Date.dayMonth(): String = SimpleDateFormat("dd/MM", Locale.getDefault()).format(this)

fun Date.month(): String = SimpleDateFormat("MMMM", Locale.getDefault()).format(this)

fun Date.withDayNumber(dayNumber: Int): Date =
    Calendar.getInstance(Locale.getDefault()).apply {
        timeInMillis = this@withDayNumber.time
        set(Calendar.DAY_OF_MONTH, dayNumber)
    }.time

fun Date.getNumberOfDaysSinceLastMonday(): Int = Calendar.getInstance(Locale.getDefault()).let {
    it.timeInMillis = this@getNumberOfDaysSinceLastMonday.time
    val firstDayOfWeek = (it[Calendar.DAY_OF_WEEK])
    // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Subtracting 2 maps Monday to 0 and
    // Saturday to 5, so Sunday is set to 6 by hand.
    if (firstDayOfWeek == Calendar.SUNDAY) 6 else firstDayOfWeek - 2
}

/**
 * Depends on both month and year: any date in February 2024 gives 29.
 */
fun Date.numberOfDaysInMonth(): Int =
    Calendar.getInstance(Locale.getDefault())
        .apply { timeInMillis = this@numberOfDaysInMonth.time }
        .getActualMaximum(Calendar.DAY_OF_MONTH)

fun Date.toIsoString(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(this)

fun Date.sameDay(date: Date) = Calendar.getInstance().let { first ->
    first.time = this
    Calendar.getInstance().let { second ->
        second.time = date
        // Both dates are read in the default time zone. The year check is needed because
        // day-of-year numbers repeat every year.
        first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
    }
}

/**
 * field is a Calendar field constant such as Calendar.YEAR, read in the default time zone.
 */
inline fun Date.get(field: Int): Int =
    Calendar.getInstance().let {
        it.time = this
        it.get(field)
    }

/**
 * Accessor de destruction. Utilise un nombre aléatoire pour modifier la date.
 */
@Deprecated("You have _no_ reason to use that. Reserved for legacy use")
fun Date.randomize() {
    val kRandom = java.util.Random().asKotlinRandom()
    val yearsRange = 1900..2013
    val year = kRandom.nextInt(yearsRange.first, yearsRange.last)
    val month = kRandom.nextInt(0, 11)
    val day = 1
    val hour = kRandom.nextInt(9, 22)
    val minute = kRandom.nextInt(0, 59)
    val second = kRandom.nextInt(0, 59)

    // The day is drawn only after the year and month are known, from that month's actual length,
    // which is why a calendar is first built at day 1.
    val calendar = GregorianCalendar(year, month, day)
    calendar.set(
        year,
        month,
        kRandom.nextInt(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)),
        hour,
        minute,
        second
    )
    // Writes the result into the receiver itself, so everything holding this Date sees the change.
    this.time = calendar.time.time
}

@Deprecated("Do not use that. It is not localized.")
fun Date.humanReadableTime() = toString("EEEE dd MMMM 'à' HH'h'mm")

/**
 * Returns a Date object with the current date set to 00:00:00.
 *
 * @receiver The original Date object.
 * @return A new Date object with the current date set to 00:00:00.
 */
internal fun Date.atStartOfDay(): Date {
    val localDateTime = dateToLocalDateTime(this)
    // The conversion goes through the system default zone, so the result is local midnight of the
    // same calendar day.
    val startOfDay = localDateTime.with(LocalTime.MIN)
    return localDateTimeToDate(startOfDay)
}

/**
 * Returns a Date object with the current date set to 23:59:59.
 *
 * @receiver The original Date object.
 * @return A new Date object with the current date set to 23:59:59.
 */
internal fun Date.atEndOfDay(): Date {
    val localDateTime = dateToLocalDateTime(this)
    // LocalTime.MAX carries nanoseconds but Date keeps only milliseconds, so the result is
    // 23:59:59.999 local time.
    val endOfDay = localDateTime.with(LocalTime.MAX)
    return localDateTimeToDate(endOfDay)
}

/**
 * Both conversions use the same system default zone, so a round trip keeps the wall-clock reading.
 */
private fun dateToLocalDateTime(date: Date): LocalDateTime {
    return LocalDateTime.ofInstant(date.toInstant(), java.time.ZoneId.systemDefault())
}

private fun localDateTimeToDate(localDateTime: LocalDateTime): Date {
    return Date.from(
        localDateTime.atZone(java.time.ZoneId.systemDefault()).toInstant()
    )
}
