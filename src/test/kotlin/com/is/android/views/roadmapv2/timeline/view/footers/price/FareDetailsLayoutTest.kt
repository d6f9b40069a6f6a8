/*
 * Checks the roadmap's fare display on real inflated views under Robolectric, with no list or
 * screen around them. The first test turns a journey's JSON into its fares with Gson, fills a fare
 * details layout with them, and reads each ticket row by its position in that list. The second
 * test binds a footer price holder with only a pricing object and reads the footer's main text.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.price

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.calberio.instantbase.model.trip.Journey
import com.calberio.instantbase.model.trip.results.FareAvailability
import com.calberio.instantbase.model.trip.results.Pricing
import com.calberio.sdktagmanager.SDKTagManager
import com.google.gson.Gson
import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.ncapdevi.fragnav.NavigationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The roadmap's fare details over the fares of a journey as the planner sends them: an unpriced
 * fare says so, a fare covered by a transit pass shows the covered mark instead of a price, a paid
 * fare shows its price. The fare box of a ride whose transit part costs nothing says it is free.
 */
@RunWith(RobolectricTestRunner::class)
class FareDetailsLayoutTest {

    /**
     * Fares in row order: the first has a cost but is marked unavailable, the second is a
     * zero-cost transit pass, the third is a paid single ticket. Costs are in cents, so 170 is
     * shown as 1.70.
     */
    private val journey = """{"id": "J1", "fareinformations": [
        {"ticket": {"name": "Ticket zone 3", "cost": 250, "currency": "EUR"}, "fareAvailability": "UNAVAILABLE",
         "start": {"name": "Gare Centrale"}, "end": {"name": "Zone des Vignes"}},
        {"ticket": {"name": "Abonnement mensuel", "cost": 0, "currency": "EUR", "isTransitPass": true},
         "start": {"name": "Gare Centrale"}, "end": {"name": "Croix-Haute"}},
        {"ticket": {"name": "Ticket 1 voyage", "cost": 170, "currency": "EUR", "isTransitPass": false},
         "start": {"name": "Croix-Haute"}, "end": {"name": "Zone des Vignes"}}]}"""

    @Test
    fun eachFareShowsItsPriceOrWhyItHasNone() {
        // The inflated views resolve their attributes from this Material Components theme.
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light,
        )
        val layout = FareDetailsLayout(context = context)
        // The rows follow the order of fareinformations, so index 0, 1 and 2 below are the three
        // fares as written in the JSON.
        layout.populateView(Gson().fromJson(journey, Journey::class.java).fareinformations, NavigationFragment())

        val rows = layout.findViewById<LinearLayout>(R.id.tickets_container)
        // Every fare gets a row, the unavailable one included.
        assertEquals(3, rows.childCount)
        fun price(row: Int) = rows.getChildAt(row).findViewById<TextView>(R.id.ticket_price)
        fun covered(row: Int) = rows.getChildAt(row).findViewById<View>(R.id.ticket_covered)

        // The unavailable text replaces the price even though that ticket has a cost of 250.
        assertEquals(context.getString(com.calberio.core.R.string.roadmap_fare_unavailable_price), price(0).text.toString())
        // For a transit pass the price view is hidden and only the covered mark is shown.
        assertFalse(price(1).visibility == View.VISIBLE)
        assertTrue(covered(1).visibility == View.VISIBLE)
        assertTrue(price(2).visibility == View.VISIBLE)
        assertFalse(covered(2).visibility == View.VISIBLE)
        // The separator follows the default locale, so either form passes; the text is the failure
        // message, so a mismatch shows what was displayed.
        assertTrue(price(2).text.toString(), price(2).text.contains("1,70") || price(2).text.contains("1.70"))
    }

    @Test
    fun aRideWithNothingToPayForTransitSaysFree() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light,
        )
        val holder = TimelineFooterPriceHolder(FrameLayout(context)) {}
        // Every call on this listener returns null, so it does nothing; it is built only to fill
        // the listener argument of bind.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RoadmapV2TimelineListener::class.java)) { _, _, _ -> null }
        // the transit part is free, the car park makes the total 3 €
        val pricing = Pricing(totalCost = 300, totalPublicTransportCost = 0, fareAvailability = FareAvailability.FULL)
        holder.bind(TimelineStates(), listener as RoadmapV2TimelineListener, null, pricing, SDKTagManager(null, null, null), NavigationFragment())

        val main = holder.itemView.findViewById<TextView>(R.id.footer_main_text).text.toString()
        // The footer reads free rather than showing the 3 € total.
        assertEquals(context.getString(com.calberio.core.R.string.free), main)
    }
}
