/*
 * String helpers: first letter upper-cased, blank to null, colour and date and integer parsing
 * with a fallback instead of a throw, HTML to styled text (with links made clickable), e-mail
 * shape check and a bulleted list. Parsers never throw except toDate, whose callers catch.
 */
package com.`is`.android.sharedextensions

import android.graphics.Color
import android.text.Html
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Patterns
import androidx.core.text.HtmlCompat
import androidx.core.text.util.LinkifyCompat
import android.text.SpannableString
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Date
import java.util.Locale

/**
 * "bus" gives "Bus"; the rest of the string is kept as is.
 */
fun String.capitalized(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

fun String?.setNullIfBlank(): String? = if (isNullOrBlank()) null else this

fun CharSequence?.isNotEmpty(): Boolean = !isNullOrEmpty()

/**
 * "#FF0000" or "FF0000" (with or without alpha) gives the colour; null or unparsable text gives
 * the default.
 */
fun String?.parseColor(default: Int): Int {
    if (isNullOrBlank()) return default
    val text = trim()
    return runCatching { Color.parseColor(if (text.startsWith("#")) text else "#$text") }.getOrDefault(default)
}

fun String?.parseDate(format: String, locale: Locale = Locale.getDefault()): Date? =
    this?.let { runCatching { SimpleDateFormat(format, locale).parse(it) }.getOrNull() }

fun String?.parseInteger(default: Int?): Int? = this?.trim()?.toIntOrNull() ?: default

/**
 * Reads an ISO 8601 date-time with an offset ("2024-03-01T08:15:00+01:00"), or without one
 * ("2024-03-01T08:15:00", taken in the device's zone). Text of another shape throws.
 */
fun String.toDate(): Date = runCatching { Date.from(OffsetDateTime.parse(this).toInstant()) }
    .getOrElse { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(this)!! }

fun String.toHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * HTML to styled text whose web addresses, e-mail addresses and phone numbers become links; the
 * HTML's own links keep their addresses.
 * outputMode is the Html.fromHtml mode; coilImageGetter loads the <img> sources when given.
 */
fun String.linkifyHtml(
    outputMode: Int = HtmlCompat.FROM_HTML_MODE_LEGACY,
    coilImageGetter: Html.ImageGetter? = null,
): Spanned {
    val spanned = SpannableString(HtmlCompat.fromHtml(this, outputMode, coilImageGetter, null))
    // Linkify drops the links already in the text, so the HTML's own links are put back over it
    val anchors = spanned.getSpans(0, spanned.length, URLSpan::class.java).map { Triple(it, spanned.getSpanStart(it), spanned.getSpanEnd(it)) }
    LinkifyCompat.addLinks(spanned, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
    anchors.forEach { (anchor, start, end) ->
        spanned.getSpans(start, end, URLSpan::class.java).forEach { spanned.removeSpan(it) }
        spanned.setSpan(anchor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spanned
}

fun CharSequence?.isAValidEmail(): Boolean = !isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun Number?.isGreaterThan(other: Number): Boolean = this != null && toDouble() > other.toDouble()

/**
 * One line per value, each starting with a bullet: ["a", "b"] gives "• a\n• b".
 */
fun List<String>?.toBulletedList(): String = orEmpty().joinToString("\n") { "\u2022 $it" }
