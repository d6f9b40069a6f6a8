/*
 * Checks StopArea's shortened line list and its detail icon URL, on a stop area with a fixed id,
 * position, name and mode where only the lines vary.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StopAreaTest {

    /**
     * Wraps a bus line in Transport.Line; only the id and short name vary.
     */
    private fun line(id: String, sName: String) = Transport.Line(
        Line(
            operatorId = "1", id = id, sName = sName, lName = null, imageTimestamp = null, imageName = null,
            mode = Modes.BUS, color = "000000", textColor = null, scheduleSearchModes = emptyList(),
            favoriteModes = emptyList(), codes = emptyList(), hasTwitter = false, hasVehicleMonitoring = false,
            mobilityFacility = null, scholar = null,
        )
    )

    /**
     * Fixed distance, position and name; the mode image name "bus" is what the icon URL is checked
     * against below.
     */
    private fun stopArea(lines: List<Transport.Line>) = StopArea(
        id = "SA1", distance = 120, latLng = LatLng(45.0, 5.0), primaryAction = null,
        secondaryActions = persistentListOf(), infoAction = null, categories = persistentListOf(),
        description = null, brand = null, name = "Gare", mode = Modes.BUS, modeImageName = "bus",
        lines = lines.toImmutableList(),
    )

    @Test
    fun filteredLinesDropRepeatedShortNamesAndCapWithAMoreEntry() {
        // Seven distinct short names plus a repeat of "1": the repeat goes, five are kept, then "more".
        val lines = listOf(line("a", "1"), line("b", "1")) + (2..7).map { line("l$it", "$it") }
        val filtered = stopArea(lines).getFilteredLines()

        assertEquals(6, filtered.size)
        assertEquals(listOf("a", "l2", "l3", "l4", "l5"), filtered.take(5).map { (it as Transport.Line).line.id })
        assertTrue(filtered.last() is Transport.MoreLine)
        // The mode image name wins over the (absent) operator logo for the detail card's icon.
        assertTrue(stopArea(lines).detailInfo.iconBrandUrl!!.endsWith("/bus.svg"))
    }
}
