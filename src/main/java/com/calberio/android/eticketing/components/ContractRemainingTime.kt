/*
 * Keeps the "not on this support" message of a locked contract card up to date: the time left
 * before the contract's end date is written through the setter, then again each minute until the
 * end date is reached. Hours and minutes use the core unit suffixes, e.g. "2h05" or "45 min".
 */
package com.calberio.android.eticketing.components

import android.content.res.Resources
import java.util.Date
import kotlinx.coroutines.delay

suspend fun updateRemainingTime(endDate: Date, resources: Resources, setRemainingTime: (String) -> Unit) {
    while (true) {
        val millisLeft = endDate.time - System.currentTimeMillis()
        val minutesLeft = (millisLeft / 60_000L).toInt()
        val hours = minutesLeft / 60
        val minutes = minutesLeft % 60
        val unitHour = resources.getString(com.calberio.core.R.string.suffix_unit_hour)
        val unitMinutes = resources.getString(com.calberio.core.R.string.suffix_unit_minutes)
        setRemainingTime(
            when {
                hours > 0 -> "$hours$unitHour${if (minutes < 10) "0" else ""}$minutes"
                minutesLeft > 0 -> "$minutesLeft $unitMinutes"
                else -> "< 1 $unitMinutes"
            }
        )
        if (millisLeft <= 0) return
        // Wakes at the next whole minute left, so the shown minutes change on time.
        delay(millisLeft % 60_000L + 1)
    }
}
