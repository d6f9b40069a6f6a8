/*
 * Drives the flights screen end to end under Robolectric against a local stub server. start points
 * the app's server preference at the stub, runs the application's onCreate again, refreshes the
 * network store and opens the schedules menu. Each test then pushes the flights fragment with
 * airport arguments and polls the rendered texts until the expected content appears. Rows are read
 * as flat text lists of five entries per flight.
 */
package com.`is`.android.views.schedules.airports.flights

import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.core.utilities.result.Result
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.Contents
import com.`is`.android.domain.usecases.GetAirportsUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The app started, an airport of the network (its own stub server) opened in the flights
 * screen: its departures (cities, gates, boarding statuses), then its arrivals; opened for an
 * airport that the network lacks, the error.
 */
@RunWith(RobolectricTestRunner::class)
class FlightsTest {

    private val server = StubServer()

    @After
    fun tearDown() = server.close()

    private fun start() = run {
        val context: Context = ApplicationProvider.getApplicationContext()
        // commit writes synchronously, so the stub's address is stored before onCreate runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        (context as android.app.Application).onCreate()  // the app started again on it (its start already made the web services)
        Contents.init()
        // fresh fetches from the stub rather than a cache, so the network is loaded before any
        // screen asks for it.
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        MenuTestApp.launch("schedules")
    }

    @Test
    fun anAirportsDeparturesThenArrivals() {
        val app = start()
        // single() fails unless the stub offers exactly one airport.
        val airport = runBlocking { (GlobalContext.get().get<GetAirportsUseCase>()(cachedData = false) as Result.Success).data.single() }
        app.navController.pushFragment(FlightsFragment::class, Bundle().apply {
            putString(FlightsFragment.INTENT_AIRPORT_ID, airport.id)
            putString(FlightsFragment.INTENT_AIRPORT_NAME, airport.name)
        })
        // Fifteen texts means three rows of five, which the assertions below index into.
        MenuTestApp.until { MenuTestApp.texts(MenuTestApp.screen(app)).size >= 15 }
        val screen = app.navController.getCurrentFragment() as FlightsFragment
        val departures = MenuTestApp.texts(screen.requireView())
        // Each fifth text starting at index 1 is a row's city, so this reads indexes 1, 6 and 11.
        assertEquals(listOf("Nice", "Bordeaux", "Lille"), departures.filterIndexed { i, _ -> i % 5 == 1 }.take(3))
        assertEquals(listOf("VM101 · Valmont Air", "Gate G1", "Departed"), departures.subList(2, 5))
        // Index 9 is 5 + 4, the second row's status.
        assertEquals("Scheduled", departures[9])

        screen.viewModel.selectMode(FlightMode.ARRIVAL)
        // Waits for index 2 to become the first arrival's flight, because the departure texts stay
        // shown until the switch is drawn.
        MenuTestApp.until { MenuTestApp.texts(screen.requireView()).getOrNull(2) == "VM201 · Valmont Air" }
        val arrivals = MenuTestApp.texts(screen.requireView())
        assertEquals(listOf("VM201 · Valmont Air", "Belt 1", "Landed"), arrivals.subList(2, 5))
    }

    @Test
    fun anAirportTheNetworkLacksShowsTheError() {
        val app = start()
        // Only an id is passed, one the stub's network does not hold.
        app.navController.pushFragment(FlightsFragment::class, Bundle().apply { putString(FlightsFragment.INTENT_AIRPORT_ID, "AP99") })
        MenuTestApp.until { MenuTestApp.texts(MenuTestApp.screen(app)).isNotEmpty() }
        assertEquals(listOf("Something went wrong. Please try again."), MenuTestApp.texts(MenuTestApp.screen(app)))
    }
}
