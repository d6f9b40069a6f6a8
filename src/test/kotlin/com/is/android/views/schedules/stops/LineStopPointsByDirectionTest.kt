package com.`is`.android.views.schedules.stops

import android.content.Context
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.instantbase.model.schedules.nextdepartures.v3.ScheduleDirection
import com.calberio.instantbase.model.stop.StopArea
import com.calberio.instantbase.model.stop.StopPoint
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import com.ncapdevi.fragnav.ComposeTaps
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.ModePagerAdapter
import com.`is`.android.views.schedules.SchedulesTabFragment
import com.`is`.android.views.schedules.StopPointDirectionLayout
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A line's stop points by direction. Bus 12's stops page lists its stops towards Zone des
 * Vignes, its direction tab towards Hôpital Sud lists them the other way. The last stop of a
 * direction (a terminus, where nothing leaves that way) opens its next departures with the
 * terminus notice; the direction header's arrow moves to the same stop in the other direction,
 * whose departures are listed; a stop served one way only shows no arrow, also after a stop that had one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp") // a tall screen, so that the line's six stops are laid out
class LineStopPointsByDirectionTest {

    private val server = StubServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun stopsOfBothDirectionsAndTheDirectionSwitch() {
        val context: Context = ApplicationProvider.getApplicationContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        (context as android.app.Application).onCreate()  // the app started again on it (its start already made the web services)
        Contents.init()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val app = MenuTestApp.launch("schedules")
        val tabs = app.navController.getCurrentFragment() as SchedulesTabFragment
        val lines = (tabs.pager.adapter as ModePagerAdapter).fragments.getValue(0).requireView()
        MenuTestApp.until { MenuTestApp.texts(lines).contains(BUS_12) }
        MenuTestApp.tapRow(lines, BUS_12)
        MenuTestApp.until { stops(app) == OUTWARD }
        assertEquals(OUTWARD, stops(app))

        ComposeTaps.tap(page(app)!!, "Hôpital Sud")
        MenuTestApp.until { stops(app) == OUTWARD.reversed() }
        assertEquals(OUTWARD.reversed(), stops(app))

        // Hôpital Sud is where this direction ends: nothing leaves from it that way.
        tapLast(page(app)!!, "Hôpital Sud")
        MenuTestApp.until { (app.navController.getCurrentFragment() as? NextDeparturesFragment)?.view?.let { terminus(it) } == true }
        val departures = MenuTestApp.screen(app)
        val header = departures.findViewById<View>(R.id.header_direction_stop_container)
        assertTrue(terminus(departures))
        assertEquals("Hôpital Sud", MenuTestApp.texts(header).first())
        assertEquals(View.VISIBLE, departures.findViewById<View>(R.id.button_change_direction).visibility)

        header.performClick()
        val list = departures.findViewById<View>(R.id.next_departures_list)
        MenuTestApp.until { "Zone des Vignes" in MenuTestApp.texts(list) }
        assertEquals("Zone des Vignes", MenuTestApp.texts(header).first())
        assertTrue(!terminus(departures))
        // The direction's header, then its departures towards Zone des Vignes, each with its hour.
        val rows = MenuTestApp.texts(list)
        assertTrue(rows.toString(), rows.size >= 3 && rows.filterNot { it.first().isDigit() }.all { it == "Zone des Vignes" })
    }

    @Test
    fun aStopServedOneWayOnlyHasNoArrow() {
        val header = StopPointDirectionLayout(ApplicationProvider.getApplicationContext())
        fun stop(id: String, name: String) = StopPoint().apply {
            setId(id); setName(name); stopArea = StopArea().apply { setId("SA:$name"); setName(name) }
        }
        val outward = ScheduleDirection().apply {
            direction = "OUTWARD"; display = "Zone des Vignes"; stopPoints = listOf(stop("SP:1", "Gare Centrale"), stop("SP:2", "Croix-Haute"))
        }
        val inward = ScheduleDirection().apply { direction = "INWARD"; display = "Hôpital Sud"; stopPoints = listOf(stop("SP:3", "Gare Centrale")) }
        val arrow = header.findViewById<View>(R.id.button_change_direction)
        header.updateHeaderDirection(outward.stopPoints[0], outward, listOf(outward, inward))
        assertEquals(View.VISIBLE, arrow.visibility)

        header.updateHeaderDirection(outward.stopPoints[1], outward, listOf(outward, inward))
        assertEquals(View.INVISIBLE, arrow.visibility)
        assertFalse(header.findViewById<View>(R.id.header_direction_stop_container).isEnabled)
    }

    /** The line detail's stops page. */
    private fun page(app: MainCalbeRio): View? = (app.navController.getCurrentFragment() as? LineDetailTabFragment)
        ?.childFragmentManager?.fragments?.filterIsInstance<LineStopPointsDirectionFragment>()?.firstOrNull()?.view

    /** The stops page's rows: its texts after its two direction tabs. */
    private fun stops(app: MainCalbeRio): List<String> =
        page(app)?.let { ComposeTaps.texts(it) }?.takeIf { it.size > 2 }?.drop(2).orEmpty()

    private fun terminus(view: View) = view.context.getString(R.string.nextdep_terminus) in MenuTestApp.texts(view)

    /** Taps the last tappable node showing [text] (a stop whose name is also a direction tab's). */
    private fun tapLast(view: View, text: String) {
        val node = ComposeTaps.nodes(view).last { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null &&
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        MenuTestApp.settle()
    }

    private companion object {
        const val BUS_12 = "Bus 12 Hôpital Sud - Zone des Vignes"
        val OUTWARD = listOf("Hôpital Sud", "Université", "Gare Centrale", "Place des Tilleuls", "Croix-Haute", "Zone des Vignes")
    }
}
