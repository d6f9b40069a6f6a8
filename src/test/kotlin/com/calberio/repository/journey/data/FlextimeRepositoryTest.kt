package com.calberio.repository.journey.data

import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.feature.interop.route.flextime.FlextimeRepository
import com.calberio.maps.model.LatLng
import com.calberio.menu.MenuTestApp
import com.calberio.model.core.data.place.Poi
import com.calberio.repository.StubServer
import com.calberio.route.R
import com.calberio.route.RouteTestApp
import com.calberio.route.RouteTestApp.gare
import com.calberio.route.RouteTestApp.stade
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ncapdevi.fragnav.ComposeTaps
import com.calberio.features.Search
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone

/**
 * The flextime suggestion on the route screen: the device is set to a zone where it is 8 in the morning (inside the
 * network's flextime window, every day of the week for this run) and the network's clock to 08:00 in
 * the same zone (the stub's timetable: the tram T1 leaves Gare Centrale at 08:05, 08:13...). A search
 * from Gare Centrale to Stade Municipal shows the sheet "Leave at 08:05 and save 5 min" (leaving now
 * means waiting 5 min at the stop); the destination changed to a place across the station square (a
 * walk, no ride to wait for) hides it. A trip planned for later has no suggestion.
 */
@RunWith(RobolectricTestRunner::class)
class FlextimeRepositoryTest {

    private val zoneHours = 8 - LocalTime.now(ZoneOffset.UTC).hour
    private val server = StubServer(mapOf("STUB_CLOCK" to "08:00", "TZ" to "DEV${-zoneHours}",
        "STUB_FLEXTIME_DAYS" to "Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday"))
    private val deviceZone = TimeZone.getDefault()

    @Before
    fun pointAtServer() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(PREF_SERVER_ADDRESS, server.url).commit()
        RuntimeEnvironment.getApplication().onCreate()
    }

    @After
    fun stop() {
        server.close()
        TimeZone.setDefault(deviceZone)
    }

    @Test
    fun theRouteScreenSuggestsLeavingWhenTheTramComes() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(zoneHours)))
        val app = RouteTestApp.launch()
        val route = RouteTestApp.search(app, gare, stade)
        val sheet = BottomSheetBehavior.from(route.requireView().findViewById<View>(R.id.flextimeContainer))
        val text = route.requireView().findViewById<TextView>(R.id.flextimeContent)
        MenuTestApp.until { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals("Leave at 08:05 and save 5 min", text.text.toString())

        // to the other side of the station square: a walk, nothing to wait for, the sheet goes
        Search.searchListener = null
        ComposeTaps.tap(app.window.decorView, "Stade Municipal")
        MenuTestApp.until { Search.searchListener != null }
        Search.searchListener!!.onPoiSelected(Poi(name = "Parvis de la Gare", latLng = LatLng(45.7602, 4.8402)))
        MenuTestApp.until { sheet.state == BottomSheetBehavior.STATE_HIDDEN }
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
    }

    @Test
    fun aTripPlannedForLaterHasNone() {
        val flextime = GlobalContext.get().get<FlextimeRepository>()
        // its date is not given: no answer
        assertNull(runBlocking { flextime.getJourneyFlextime(false, 45.7600, 4.8400, 45.7700, 4.8560) })
    }
}
