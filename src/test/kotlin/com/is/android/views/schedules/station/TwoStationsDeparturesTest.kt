package com.`is`.android.views.schedules.station

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.util.PREF_SERVER_ADDRESS
import com.calberio.menu.MenuTestApp
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.transport.NetworkRepository
import com.dropbox.android.external.store4.fresh
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.ModePagerAdapter
import com.`is`.android.views.schedules.SchedulesTabFragment
import com.`is`.android.views.schedules.nextdepartures.NextDeparturesFragment
import com.`is`.android.views.schedules.stops.LineDetailTabFragment
import com.`is`.android.views.schedules.stops.picker.LineStopsPickerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A line's detail, timetables tab: the arrival field does nothing before a departure is
 * chosen; the departure and then the arrival station are picked among the line's stations (the
 * arrival list leaves out the departure), the search shows the departures between them (the
 * from-to departures), and the pair is then in the screen's history, from where it searches again.
 */
@RunWith(RobolectricTestRunner::class)
class TwoStationsDeparturesTest {

    private val server = StubServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun departuresBetweenTwoStations() {
        val context: Context = ApplicationProvider.getApplicationContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_SERVER_ADDRESS, server.url).commit()
        (context as android.app.Application).onCreate()  // the app started again on it (its start already made the web services)
        Contents.init()
        runBlocking { GlobalContext.get().get<NetworkRepository>().getNetwork().fresh(Unit) }
        val app = MenuTestApp.launch("schedules")
        val tabs = app.navController.getCurrentFragment() as SchedulesTabFragment
        MenuTestApp.settle()
        val lines = (tabs.pager.adapter as ModePagerAdapter).fragments.getValue(0).requireView()
        MenuTestApp.until { "Bus 34 Les Soies - Zone des Vignes" in MenuTestApp.texts(lines) }
        MenuTestApp.tapRow(lines, "Bus 34 Les Soies - Zone des Vignes")
        MenuTestApp.until { app.navController.getCurrentFragment() is LineDetailTabFragment }
        val detail = app.navController.getCurrentFragment() as LineDetailTabFragment
        // The timetables tab (as the other tabs' tests choose theirs).
        detail.pager.currentItem = 1
        MenuTestApp.settle()
        MenuTestApp.until { stations(detail)?.view != null }
        val screen = stations(detail)!!.requireView()
        val search = screen.findViewById<View>(R.id.searchButton)

        // A mistake: the arrival field before any departure opens nothing, and the search is off.
        screen.findViewById<View>(R.id.endStationText).performClick()
        MenuTestApp.settle()
        assertNull(shadowOf(app).nextStartedActivityForResult)
        assertFalse(search.isEnabled)

        screen.findViewById<View>(R.id.startStationText).performClick()
        val startPicker = pick(app, "Hôtel de Ville")
        assertEquals(listOf("Les Soies", "Hôtel de Ville", "Quai Vert", "Marché Neuf", "Stade Municipal", "Zone des Vignes"), startPicker)
        assertEquals("Hôtel de Ville", screen.findViewById<TextView>(R.id.startStationText).text.toString())
        assertFalse(search.isEnabled)

        screen.findViewById<View>(R.id.endStationText).performClick()
        val endPicker = pick(app, "Marché Neuf")
        assertFalse("Hôtel de Ville" in endPicker)
        assertEquals("Marché Neuf", screen.findViewById<TextView>(R.id.endStationText).text.toString())
        assertTrue(search.isEnabled)

        search.performClick()
        MenuTestApp.until { "Zone des Vignes" in departures(app) }
        val shown = departures(app)
        assertTrue(shown.toString(), "Hôtel de Ville → Marché Neuf" in shown)
        // The direction's header, then at least two departures towards Zone des Vignes; none the other way.
        assertTrue(shown.toString(), shown.count { it == "Zone des Vignes" } >= 3)
        assertFalse(shown.toString(), "Les Soies" in shown)

        app.onBackPressedDispatcher.onBackPressed()
        fun screenNow() = (app.navController.getCurrentFragment() as? LineDetailTabFragment)?.let { stations(it) }?.view
        MenuTestApp.until { screenNow()?.let { app.getString(com.calberio.core.R.string.history) in MenuTestApp.texts(it) } == true }
        val row = MenuTestApp.row(screenNow()!!.findViewById(R.id.historyList), "Hôtel de Ville")
        assertEquals(listOf("Hôtel de Ville", "Marché Neuf"), MenuTestApp.texts(row))

        // The pair in the history searches again.
        row.performClick()
        MenuTestApp.until { "Zone des Vignes" in departures(app) }
        assertTrue("Hôtel de Ville → Marché Neuf" in departures(app))
    }

    private fun stations(detail: LineDetailTabFragment): SchedulesStationsSelectionFragment? =
        detail.childFragmentManager.fragments.filterIsInstance<SchedulesStationsSelectionFragment>().firstOrNull()

    private fun departures(app: MainCalbeRio): List<String> =
        (app.navController.getCurrentFragment() as? NextDeparturesFragment)?.view?.let { MenuTestApp.texts(it) }.orEmpty()

    /** Runs the stop picker the screen opened, taps [station] and hands its answer back; gives the stations listed. */
    private fun pick(app: MainCalbeRio, station: String): List<String> {
        val opened = shadowOf(app).nextStartedActivityForResult
        assertEquals(LineStopsPickerActivity::class.java.name, opened.intent.component!!.className)
        val picker = Robolectric.buildActivity(LineStopsPickerActivity::class.java, opened.intent).setup().get()
        val list = picker.findViewById<ViewGroup>(R.id.line_stops_picker_list)
        MenuTestApp.until { list.childCount > 0 }
        val listed = MenuTestApp.texts(list)
        tap(list, station)
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(app).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        MenuTestApp.settle()
        return listed
    }

    /** Taps the view showing [text] (its clickable ancestor, e.g. a tab). */
    private fun tap(root: View, text: String) {
        var view: View = find(root, text) ?: error("No \"$text\" in ${MenuTestApp.texts(root)}")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        MenuTestApp.settle()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.visibility == View.VISIBLE -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
