/*
 * Distances for display ("350 m", "1.5 km"), from a whole number of metres. With rounded, short
 * distances are rounded to the nearest 10 m (347 gives 350), as walking distances are shown.
 * Waits before a departure as the departure lists and their spoken read-out give them.
 */
package com.calberio.core.util

import android.content.Context
import com.calberio.sdk.tools.Formats

object FormatTools {

    @JvmStatic
    @JvmOverloads
    fun formatDistance(context: Context, distance: Long, rounded: Boolean = true): String {
        val meters = if (rounded && distance in 0 until 1000) (distance + 5) / 10 * 10 else distance
        return Formats.formatDistance(meters.toDouble(), context)
    }

    @JvmStatic
    @JvmOverloads
    fun formatDistance(context: Context, distance: Int, rounded: Boolean = true): String =
        formatDistance(context, distance.toLong(), rounded)

    /**
     * A wait of [minutes] as the departure lists give it: the minutes alone below an hour ("12"),
     * else hours, [hourSuffix] and two-digit minutes ("1h05" with "h").
     */
    @JvmStatic
    fun formatNextDepartureFormat(minutes: Int, hourSuffix: String): String =
        if (minutes < 60) minutes.toString() else "${minutes / 60}$hourSuffix${(minutes % 60).toString().padStart(2, '0')}"
}
