package com.`is`.android.domain.network.location.line

import com.calberio.instantbase.model.line.Line
import com.calberio.instantbase.model.line.LineInfo
import com.calberio.instantbase.model.schedules.vehiclejourney.VehicleJourney
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.Contents
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/**
 * A departure of a line the network's list does not hold gives an unknown line, kept by Contents'
 * line manager so that later lookups find it; such a line converts to the transport model.
 */
@RunWith(RobolectricTestRunner::class)
class LineExtensionsTest {

    @Test
    fun aDeparturesUnknownLineIsKeptAndFoundAgain() {
        // The line manager as the app module (AppModule.kt) declares it.
        loadKoinModules(module { single { LineManager(service = get()) } })
        Contents.init()
        val departure = NextDeparture(lineid = "L:NIGHT", linesname = "N1", linemode = "BUS", color = "112233")
        val line = LineExtensions.createUnknownLine(departure)
        assertTrue(line.unknownLine)
        assertSame(line, Contents.get().lineManager.getLineById("L:NIGHT"))
        // A known line wins over the short description an answer carries.
        assertSame(line, LineExtensions.createUnknownLine(LineInfo(id = "L:NIGHT", sName = "other")))

        val transport = LineExtensions.toLine(line)
        assertEquals(Modes.BUS, transport.mode)
        assertEquals("N1", transport.sName)
    }

    /** A vehicle journey finds its known line by the line's id; one with no line gives a blank unknown line. */
    @Test
    fun aVehicleJourneyFindsItsLineAndOneWithoutALineGivesAnUnknownLine() {
        loadKoinModules(module { single { LineManager(service = get()) } })
        Contents.init()
        val known = LineExtensions.createUnknownLine(NextDeparture(lineid = "L:12", linesname = "12", linemode = "BUS"))
        assertSame(known, LineExtensions.createUnknownLine(VehicleJourney(id = "VJ:1", line = Line().apply { id = "L:12" })))
        val bare = LineExtensions.createUnknownLine(VehicleJourney(id = "VJ:2"))
        assertTrue(bare.unknownLine)
        assertEquals("", bare.mode)
    }
}
