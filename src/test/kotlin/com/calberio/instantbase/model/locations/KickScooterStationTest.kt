package com.calberio.instantbase.model.locations

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.R
import com.calberio.instantbase.model.locations.kickscooterstation.KickScooterStation
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A kick-scooter station read from the journey planner: where scooters are picked up it counts its
 * scooters, where they are left its free docks, coloured by how many there are.
 */
@RunWith(RobolectricTestRunner::class)
class KickScooterStationTest {

    @Test
    fun aStationCountsWhatTheUserNeedsThere() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        fun station(json: String) = Gson().fromJson(json, KickScooterStation::class.java)

        val pickUp = station("""{"name": "Gare Centrale", "access": "TO", "vehicles": 0, "availableDocks": 6, "status": "OPEN"}""")
        assertEquals(0, pickUp.getCount())
        assertEquals(context.getColor(R.color.is_red), pickUp.getStatusColor(context))

        val dropOff = station("""{"name": "Croix-Haute", "access": "FROM", "vehicles": 0, "availableDocks": 2, "status": "OPEN"}""")
        assertEquals(2, dropOff.getCount())
        assertEquals(context.getColor(R.color.is_orange), dropOff.getStatusColor(context))
        assertEquals("free stands", dropOff.getCountDescription(context))
    }
}
