/*
 * Reads the dates of the journey planner's answers ("2026-12-18T08:12:00+0100", with or without
 * the zone, or with a "+01:00" zone) for the trip models. A text that is blank or in no known form
 * gives null.
 */
package com.calberio.instantbase.model.trip

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object IsoDates {
    private val PATTERNS = listOf(
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
    )

    fun parse(text: String?): Date? {
        if (text.isNullOrBlank()) return null
        for (pattern in PATTERNS) {
            try {
                val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                return format.parse(text.trim()) ?: continue
            } catch (_: ParseException) {
            } catch (_: IllegalArgumentException) {
            }
        }
        return null
    }

    /** The hour as the roadmap shows it ("08:12"), in the device's zone. */
    fun hour(date: Date): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
}
