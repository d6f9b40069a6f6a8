/*
 * Parses schedules and next-departures JSON with the program's converter and maps it with
 * toDirectionSchedules and toNextDeparturesItem. The tests check which departures survive when a
 * line's own times are merged with its directions' times, and which directions and errors the
 * next-departures item keeps.
 */
package com.calberio.webservice

import com.calberio.model.core.data.place.RealTimeStatus
import com.calberio.model.core.data.transport.LineInformation
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.webservice.core.data.nextdepartures.NextDeparturesResponse
import com.calberio.webservice.core.data.nextdepartures.toNextDeparturesItem
import com.calberio.webservice.core.data.place.WsSchedulesResponse
import com.calberio.webservice.core.data.place.toDirectionSchedules
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Next departures of a stop area, read from the schedules answer. */
@RunWith(RobolectricTestRunner::class)
class SchedulesResponseTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Builds one departure: destinationId is "D-" plus the destination, so time("", ...) gives the
     * id "D-" with a blank display, and rt is the realTime number.
     */
    private fun time(dest: String, at: String, rt: Int) =
        """{"destinationId":"D-$dest","destinationDisplay":"$dest","departureDateTime":"$at","departureWait":5,"realTime":$rt,"boarding":"YES"}"""

    @Test
    fun departuresOfLinesAndDirectionsAreMergedWithoutRepeats() {
        // The line lists Gare at 12:30 and a time without a destinationId; its OUTWARD direction,
        // shown as Campus, lists the same Gare departure plus a blank one at 12:40, so two
        // schedules remain.
        val json = """
            {"stopAreas":[{"types":["LINE"],"lines":[
              {"times":[${time("Gare", "2026-12-18T12:30:00+01:00", 1)}, {"destinationDisplay":"no id"}],
               "directions":[{"direction":{"direction":"OUTWARD","display":"Campus"},
                              "times":[${time("Gare", "2026-12-18T12:30:00+01:00", 1)}, ${time("", "2026-12-18T12:40:00+01:00", 0)}]}]}
            ]}]}
        """.trimIndent()
        // toDirectionSchedules returns the schedules and the line informations as a pair.
        val (schedules, infos) = createJsonConverterFactory().fromJson(json, WsSchedulesResponse::class.java).toDirectionSchedules()

        // the same departure listed by the line and by its direction is kept once; the time
        // without destination id is dropped; a blank destination takes the direction's name
        assertEquals(listOf("Gare", "Campus"), schedules.map { it.destinationDisplay })
        // realTime 1 reads as REALTIME, and boarding "YES" reads as true.
        assertEquals(RealTimeStatus.REALTIME, schedules[0].realTime)
        assertEquals(true, schedules[0].boarding)
        // The blank departure takes its direction code from the direction it was listed under.
        assertEquals("OUTWARD", schedules[1].direction)
        assertEquals(listOf(LineInformation.LineInformationType.DIRECTION), infos.map { it.type })
    }

    /**
     * Same line and same minute, but different destination ids and displays: both stay, so a
     * repeat takes more than a shared time.
     */
    @Test
    fun twoDestinationsLeavingAtTheSameTimeAreBothListed() {
        val json = """
            {"stopAreas":[{"types":["LINE"],"lines":[
              {"times":[${time("Zone A2", "2026-12-18T12:30:00+01:00", 1)}, ${time("Zone B1", "2026-12-18T12:30:00+01:00", 1)}]}
            ]}]}
        """.trimIndent()
        val (schedules, _) = createJsonConverterFactory().fromJson(json, WsSchedulesResponse::class.java).toDirectionSchedules()

        assertEquals(listOf("Zone A2", "Zone B1"), schedules.map { it.destinationDisplay })
    }

    @Test
    fun nextDeparturesKeepReadableDirectionsAndTheLineError() {
        // Both the stop area and the line carry an error, and the second direction has no
        // direction object.
        val json = """
            {"stopAreas":[{"error":"STOP_AREA_ERROR","types":["LINE"],"lines":[{"error":"NO_MORE_DEPARTURES",
              "directions":[{"direction":{"direction":"RETURN","display":"Gare"},"isTerminus":true},{"isTerminus":false}]}]}]}
        """.trimIndent()
        val item = createJsonConverterFactory().fromJson(json, NextDeparturesResponse::class.java).toNextDeparturesItem()

        // The line's error is kept, not the stop area's.
        assertEquals("NO_MORE_DEPARTURES", item.error)
        // The direction without a direction object is dropped.
        assertEquals(1, item.directions.size)
        assertEquals("RETURN", item.directions[0].direction)
        assertEquals(true, item.directions[0].isTerminus)
        // An answer with no times gives an empty list, not null.
        assertEquals(emptyList<Any>(), item.times)
    }
}
