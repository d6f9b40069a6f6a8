/*
 * Builds a stop area of type TYPE_LINE with two lines by hand and asks TTSHelper for its spoken
 * text with "|" as the pause mark. It then rebuilds the expected sentence from the same string and
 * plural resources, so the check follows the resources' wording.
 */
package com.`is`.android.helper

import com.calberio.instantbase.model.line.Line
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.domain.schedules.nextdepartures.v3.SchedulesStopArea
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The spoken next departures of a stop area: the departures of a line are completed with that line,
 * grouped under its spoken name and destination, their waits joined; lines are told apart by pauses.
 */
@RunWith(RobolectricTestRunner::class)
class TTSHelperTest {

    @Test
    fun departuresAreGroupedByLineAndDestination() {
        val context = RuntimeEnvironment.getApplication()
        fun line(id: String, sname: String, tts: String?) = Line().apply { this.id = id; this.sname = sname; ttsName = tts }
        // All departures share the destination Gare; the expected text reads each wait in seconds,
        // 120 as 2 minutes, 300 as 5 and 600 as 10.
        fun times(vararg waits: Int) = waits.map { NextDeparture(destinationdisplay = "Gare", departurewait = it) }
        val stopArea = SchedulesStopArea(
            type = SchedulesStopArea.TYPE_LINE,
            lines = listOf(
                SchedulesStopArea.SchedulesLine(line("A", "A", "Line A"), listOf(SchedulesStopArea.SchedulesDirection(times = times(120, 300)))),
                SchedulesStopArea.SchedulesLine(line("B", "B", null), listOf(SchedulesStopArea.SchedulesDirection(times = times(600)))),
            )
        )

        val text = TTSHelper(context).getNextDepartureString(stopArea, "Bellecour", "|")

        fun s(id: Int, vararg args: Any) = context.getString(id, *args)
        fun minutes(n: Int) = context.resources.getQuantityString(com.calberio.core.R.plurals.aroundme_v3_tts_minutes, n, n)
        // Expected shape: the stop intro, then for each line its name and one destination with its
        // waits joined by commas. Line B's null ttsName falls back to its short name B, and the
        // pause mark separates the lines.
        assertEquals(
            s(com.calberio.core.R.string.aroundme_v3_tts_stop_point_simple, "Bellecour") + " |" +
                s(com.calberio.core.R.string.aroundme_v3_tts_next_departure_line, "Line A") +
                s(com.calberio.core.R.string.aroundme_v3_tts_next_departure_direction_time, "Gare", minutes(2) + ", " + minutes(5)) +
                "| |" + s(com.calberio.core.R.string.aroundme_v3_tts_next_departure_line, "B") +
                s(com.calberio.core.R.string.aroundme_v3_tts_next_departure_direction_time, "Gare", minutes(10)),
            text
        )
    }
}
