/*
 * Reads the "show again" dates of the remote configuration: a key holds the date from which a
 * screen the user already went through is shown once more, as an ISO 8601 date-time
 * (2024-03-01T08:00:00Z) or a plain day (2024-03-01). An empty value, a value that is not a date
 * and a date still to come give null: nothing to show again yet.
 */
package com.`is`.android.infrastructure.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.`is`.android.sharedextensions.toDateFromFormatOrNull
import com.`is`.android.sharedextensions.toDateFromIso8601
import com.`is`.android.sharedextensions.toDateFromIso8601Expanded
import java.util.Date

internal fun FirebaseRemoteConfig.forcedShowDate(key: String, now: Date = Date()): Date? {
    val value = getString(key).trim()
    if (value.isEmpty()) return null
    return parseShowDate(value)?.takeIf { !it.after(now) }
}

/** The stored date-time [value] (ISO 8601, as the screens write it), null when absent or unreadable. */
internal fun storedShowDate(value: String?): Date? = value?.let(::parseShowDate)

private fun parseShowDate(value: String): Date? =
    runCatching { value.toDateFromIso8601() }.getOrNull()
        ?: runCatching { value.toDateFromIso8601Expanded() }.getOrNull()
        ?: value.toDateFromFormatOrNull("yyyy-MM-dd")
