package com.`is`.android.views.schedules.realtime

import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.maps.plain.PlainMapKit
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.transport.Modes
import com.calberio.repository.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A line's real-time map (no screen opens it: its view model, from the
 * program's Koin modules, on a map), against a stub backend whose clock is at noon. A line asked
 * without its colour and mode is refused with the error; metro A draws its route and stops towards
 * Parc des Berges and its running vehicles, and the direction switch draws the other way.
 */
@RunWith(RobolectricTestRunner::class)
class RealTimeLineMapTest {

    private val server = StubServer(mapOf("STUB_CLOCK" to "12:00"))

    @After
    fun tearDown() = server.close()

    @Test
    fun drawsTheLineItsStopsAndItsVehiclesByDirection() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        context.onCreate()
        MenuTestApp.launch("schedules")
        val viewModel = GlobalContext.get().get<RealTimeViewModel>()

        viewModel.initLine("A", null, Modes.METRO)
        assertEquals(true, viewModel.showErrorMessage.value)

        val map = PlainMapKit()
        viewModel.onMapReady(map)
        viewModel.initLine("A", "E3001B", Modes.METRO)
        MenuTestApp.until { viewModel.stopsLoaded.value == true && viewModel.hasLiveVehicles.value != null && map.markers().size > 6 }
        assertFalse(viewModel.showErrorMessage.value!!)
        assertEquals("Parc des Berges", viewModel.directionName.value)
        val stops = listOf("Croix-Haute", "Hôtel de Ville", "Place des Tilleuls", "Gare Centrale", "Université", "Parc des Berges")
        assertEquals(stops, map.markers().mapNotNull { it.title })
        assertEquals(2, map.polylines().size)
        assertEquals(true, viewModel.hasLiveVehicles.value)
        assertTrue(map.markers().count { it.title == null } > 0)

        viewModel.changeDirection()
        MenuTestApp.until { viewModel.directionName.value == "Croix-Haute" }
        assertEquals(stops.reversed(), map.markers().mapNotNull { it.title })
        assertEquals(2, map.polylines().size)
    }
}
