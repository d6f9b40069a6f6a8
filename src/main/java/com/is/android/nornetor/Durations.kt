/*
 * Durations of the bike guidance as the voice says them: "12 minutes", "1 hour 5 minutes"
 * (seconds rounded up to the minute, at least one minute).
 */
package com.`is`.android.nornetor

import android.content.Context

object Durations {

    @JvmStatic
    fun formatForVoice(context: Context, seconds: Int): String {
        val minutes = ((seconds + 59) / 60).coerceAtLeast(1)
        val hours = minutes / 60
        val rest = minutes % 60
        val resources = context.resources
        return listOfNotNull(
            hours.takeIf { it > 0 }?.let { resources.getQuantityString(R.plurals.navigation_voice_hours, it, it) },
            rest.takeIf { it > 0 || hours == 0 }?.let { resources.getQuantityString(R.plurals.navigation_voice_minutes, it, it) },
        ).joinToString(" ")
    }
}
